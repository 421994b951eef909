package com.quavazo.mynews360;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** Offline with nothing saved, the app waits on its retry message; a tap once the servers answer goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartRetryTest {
	private StandIn standIn;

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void aTapOnTheRetryMessageStartsTheAppOnceTheServersAnswer() throws Exception {
		Host host = new Host();
		assertTrue(host.start() instanceof SplashActivity);
		assertTrue(host.screen(), host.screen().contains("Unable to reach the server. Tap to try again."));

		standIn = StandIn.start();
		// This is still the first run, so a successful start goes on to the tips.
		assertTrue(host.step("Unable to reach the server") instanceof TipsDialogActivity);
	}
}
