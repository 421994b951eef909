package standin;

/**
 * The stand-in's users: sign-up, sign-in (refusing a wrong password), Facebook registration, the devices
 * and their push tokens, and the subscriptions that only a test's own call gives. Data: users.json.
 */
public class Users {
	Users(StandIn standIn) {
	}
}
