package com.quavazo.mynews360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/**
 * The paywall of the portal's stories (AuthProtection PAID, three free reads): stories read whole while free reads
 * remain, and again once read; the protected story's preview with its sign-in button; a subscriber reads it whole.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
	/**
	 * The paywall's closing line; where it is absent, the story was read whole.
	 */
	private static final String PREVIEW = "The rest of this story is for subscribers.";
	private StandIn standIn;
	private final Host host = new Host();

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	/**
	 * Steps run in order on the one host, which keeps its place between calls, so each call goes
	 * on from where the last one stopped.
	 */
	private String steps(String... steps) {
		for (String step : steps)
			host.step(step);
		return host.screen();
	}

	@Test
	public void theProtectedStoryIsReadWholeBySubscribersOnly() {
		host.start();
		// three free stories, read whole
		String screen = steps("Next", "Got it", "Skip", "@mainMenuButton", "News", "Local", "Water main");
		assertTrue(screen, screen.contains("web: A water main broke early Monday") && !screen.contains(PREVIEW));
		// The two stories reached by swiping are the second and third free reads, so the next new
		// story finds none left.
		assertFalse(steps("swipe left").contains(PREVIEW));
		assertFalse(steps("swipe left").contains(PREVIEW));

		// no free reads left: the protected story's preview, its summary and the sign-in button
		screen = steps("back", "State", "Turnpike tolls");
		assertTrue(screen, screen.contains("  Drivers will pay about four percent more on the turnpike beginning January 5. / More details"));
		assertTrue(screen, screen.contains("web: Drivers will pay about four percent more on the turnpike beginning January 5. More details were expected later in the week, officials said. " + PREVIEW));
		// Here the sign-in button ends the line; once the user is signed in, the same line ends
		// right after "left.".
		assertTrue(screen, screen.contains(PREVIEW + " You have no free stories left. Sign in\n"));

		// the stories read stay read across a restart
		screen = steps("launch", "@mainMenuButton", "News", "Local", "Water main");
		assertTrue(screen, screen.contains("web: A water main broke early Monday") && !screen.contains(PREVIEW));

		// signed in without a subscription: still the preview, now without the sign-in button
		screen = steps("back", "State", "Turnpike tolls", "Sign in", "username=pat@example.com", "password=reader123", "Submit");
		// Signing in from the story returns to it, not to the home screen.
		assertTrue(screen, screen.contains("== StoryActivity ==") && screen.contains(PREVIEW + " You have no free stories left.\n"));

		// a subscriber (from the next sign-in) reads it whole
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		// The subscription shows only after a fresh sign-in, so the user signs out and in again
		// before reopening the story.
		screen = steps("launch", "@mainMenuButton", "Sign Out", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit",
				"@mainMenuButton", "News", "State", "Turnpike tolls");
		assertTrue(screen, screen.contains("web: Drivers will pay about four percent more on the turnpike beginning January 5. More details") && !screen.contains(PREVIEW));
	}
}
