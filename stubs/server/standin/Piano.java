package standin;

/**
 * STAND-IN for Piano, a sign-in service (the config's piano_token_url and piano_access_url): it gives no token.
 */
public class Piano {
	Piano(StandIn standIn) {
	}
}
