package standin;

/**
 * STAND-IN for Syncronex, a subscription service (the config's syncronex_url): its meter always answers
 * "not subscribed".
 */
public class Syncronex {
	Syncronex(StandIn standIn) {
	}
}
