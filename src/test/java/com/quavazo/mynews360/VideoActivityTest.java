/*
 * Opens the Videos screen from the main menu through a Host against a StandIn and checks the three
 * video titles. A tap plays one. The test then calls AppMts.excludeVideos and relaunches to check
 * the menu.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.logic.AppMts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** The videos: the nav item's videos by their titles, a tap plays one; exclude_videos leaves them out. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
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
	public void theVideosPlayOnATapUnlessVideosAreExcluded() {
		Host host = new Host();
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton"})
			host.step(step);

		assertTrue(host.step("Videos") instanceof VideoActivity);
		assertTrue(host.screen(), host.screen().endsWith("  MyNews360\n  Friday night highlights: Eagles 58, Lions 55\n"
				+ "  Council meeting: the downtown park vote\n  Holiday parade in two minutes\n"));

		assertTrue(host.step("Council meeting") instanceof WebViewActivity);
		assertTrue(host.screen(), host.screen().contains("  web: http://localhost:8360/media/video/7002/\n"));

		// exclude_videos: no videos in the menu
		AppMts.excludeVideos();
		host.step("launch");
		host.step("@mainMenuButton");
		// Photos directly followed by Perks shows that the Videos entry is gone from between them.
		assertTrue(host.screen(), host.screen().contains("\n  Photos\n  Perks\n"));
		assertFalse(host.screen(), host.screen().contains("\n  Videos\n"));
	}
}
