package com.quavazo.mynews360;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** After one good start, the app starts from its disc cache when the servers are gone. */
@RunWith(RobolectricTestRunner.class)
public class StartFromDiscCacheTest {
	@Test
	public void theSecondStartComesFromTheDiscWhenTheServersAreGone() throws Exception {
		StandIn standIn = StandIn.start();
		Host host = new Host();
		host.start();
		// The servers go before the relaunch, so all the second start shows comes from what the
		// first start saved.
		standIn.stop();

		// the tips were seen on the first run: the home screen opens alone
		assertTrue(host.step("launch") instanceof HomeActivity);
		String screen = host.screen();
		assertTrue(screen, screen.contains("No connection: showing saved content"));
		assertTrue(screen, screen.contains("Eagles rally past Lions in overtime"));
		assertTrue(screen, screen.contains("The Daily Herald"));
	}
}
