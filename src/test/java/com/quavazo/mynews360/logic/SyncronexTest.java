package com.quavazo.mynews360.logic;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** With uses_syncronex: Syncronex's meter, never "subscribed", counts the device's views down; the paywall stays. */
@RunWith(RobolectricTestRunner.class)
public class SyncronexTest {
	private StandIn standIn;
	private final Host host = new Host();

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
		// as MyNewsCMSApp does with uses_syncronex=true
		Syncronex.initialize("http://localhost:8360/syncronex/api/svcs/");
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	private String steps(String... steps) {
		for (String step : steps)
			host.step(step);
		return host.screen();
	}

	@Test
	public void theMeterCountsTheViewsDownAndNeverOpensTheProtectedStory() {
		host.start();
		// the free reads used up
		steps("Next", "Got it", "Skip", "@mainMenuButton", "News", "Local", "Water main", "swipe left", "swipe left", "back");
		String screen = steps("State", "Turnpike tolls");
		assertTrue(screen, screen.contains("The rest of this story is for subscribers. You have 2 free stories left. Read this story Sign in\n"));

		// each start asks the meter again: one view fewer, and still not subscribed
		host.start();
		host.start();
		screen = steps("@mainMenuButton", "News", "State", "Turnpike tolls");
		assertTrue(screen, screen.contains("The rest of this story is for subscribers. You have no free stories left. Sign in\n"));
	}
}
