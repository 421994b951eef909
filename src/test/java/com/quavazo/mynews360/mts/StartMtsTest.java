package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.MtsNewsActivity;
import com.quavazo.mynews360.TipsDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import launcher.Host;
import standin.StandIn;

/** The MTS app starts on the screen that its portal's settings name (news), from the stand-in's data. */
@RunWith(MtsRunner.class)
public class StartMtsTest {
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
	public void theAppStartsOnThePortalsNews() {
		Host host = new Host();
		// The first screen is the tips dialog, before any news.
		assertTrue(host.start() instanceof TipsDialogActivity);
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		String screen = host.screen();
		assertTrue(screen, host.current() instanceof MtsNewsActivity);
		// the portal's latest stories, the newest first
		assertTrue(screen, screen.contains("Eagles clinch league title with win over Lions\n  Sam Ortiz"));
		// Newest first: the league title's story comes before the Wildcats' opener.
		assertTrue(screen.indexOf("Eagles clinch") < screen.indexOf("Wildcats girls basketball opens with a rout"));
	}
}
