package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.api.MyNews360Story;
import com.quavazo.mynews360.data.repository.MyNews360StoryRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import standin.StandIn;

/** The trending carousel: the stand-in's most read stories under the config's header text. */
@RunWith(RobolectricTestRunner.class)
public class TrendingNewsTest {
	private static final String TOP = "Eagles rally past Lions in overtime, Photos: Holiday parade fills Allen Street, "
			+ "Editorial: Fix the crosswalks before winter, Water main break closes College Avenue, State budget talks stall over school funding";
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		if (standIn != null)
			standIn.stop();
	}

	private static Host home() {
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		return host;
	}

	@Test
	public void aTrendingHeadlineOpensItsStory() {
		Host host = home();
		// TOP's separators become the screen's indented line breaks, so one constant serves both
		// the screen check and titles().
		assertTrue(host.screen(), host.screen().contains("  Trending\n  " + TOP.replace(", ", "\n  ") + "\n"));
		assertTrue(host.step("Water main break closes College Avenue") instanceof StoryActivity);
		assertTrue(host.screen(), host.screen().contains("  Water main break closes College Avenue\n"));
	}

	// within five minutes of the last update the top stories come from the disc: the app does not even try the servers
	@Test
	public void theTopStoriesComeFromTheDiscForFiveMinutesThenFromTheNetwork() {
		Host host = home();
		standIn.stop();
		standIn = null;

		// The banner is hidden first, so its presence later can only come from the second fetch.
		MyNewsActivity.hideNoConnectionMessage();
		List<MyNews360Story> stories = MyNews360StoryRepository.Companion.getInstance().getTopStories(5);
		host.settle();
		// Within the window the disc copy is returned and no banner appears, although the servers
		// are gone.
		assertEquals(TOP, titles(stories));
		assertFalse(host.screen(), host.screen().contains("No connection"));

		MyNewsApp.getSharedPreferences("network_request_last_update").edit()
				.putLong("publisher/stories/top/", System.currentTimeMillis() - 5 * 60 * 1000 - 1000).commit();
		stories = MyNews360StoryRepository.Companion.getInstance().getTopStories(5);
		host.settle();
		// the servers are gone: the saved copy, and the offline banner
		assertEquals(TOP, titles(stories));
		assertTrue(host.screen(), host.screen().contains("No connection: showing saved content"));
	}

	private static String titles(List<MyNews360Story> stories) {
		List<String> titles = new ArrayList<>();
		for (MyNews360Story story : stories)
			titles.add(story.getTitle());
		// The titles are joined with ", " in the repository's order, matching TOP.
		return String.join(", ", titles);
	}
}
