package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.Json;
import standin.StandIn;

/** The MN360 app starts on its home screen, from the stand-in's data, with the tips over it on the first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void theAppStartsOnTheHomeScreenUnderTheTips() {
		// the publisher's navigation answers with a redirect to another path of its server, named without the host
		standIn.route("publisher/nav/get", request -> {
			// The redirect has no body; only the Location header, a path without a host, leads on.
			StandIn.Reply moved = new StandIn.Reply(302, "text/plain", new byte[0]);
			moved.headers.put("Location", "/publisher/nav/current");
			return moved;
		});
		// The page the redirect leads to serves portal360.json's navItems.
		standIn.route("publisher/nav/current", request -> StandIn.Reply.json(Json.object(standIn.load("portal360.json")).get("navItems")));
		Host host = new Host();
		// On the first run the tips open over the home screen.
		assertTrue(host.start() instanceof TipsDialogActivity);
		host.step("Next");
		host.step("Got it");
		assertTrue(host.step("Skip") instanceof HomeActivity);

		String screen = host.screen();
		// the trending carousel: the most read stories first
		assertTrue(screen, screen.contains("Trending\n  Eagles rally past Lions in overtime\n  Photos: Holiday parade fills Allen Street"));
		// the e-edition blocks of the publisher's two publications
		assertTrue(screen, screen.contains("The Daily Herald") && screen.contains("The Weekly Gazette"));
	}
}
