package com.quavazo.mynews360;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** A category's screen: its overview, a tab a sub-category, a tapped story opened in the reader, breaking news marked, an empty sub-category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBlockActivityTest {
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
	public void theCategoryShowsItsSubCategoriesAndATapOpensTheStory() {
		Host host = new Host();
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton"})
			host.step(step);

		// the category's own tab: the newest stories of each sub-category
		assertTrue(host.step("News") instanceof CategoryBlockActivity);
		String screen = host.screen();
		// Local and State appear twice: first among the tabs, then above their own stories.
		assertTrue(screen, screen.contains("  News\n  Local\n  State\n  Local\n  Council approves new downtown park\n  Water main break closes College Avenue\n"
				+ "  Library extends weekend hours\n  Photos: Holiday parade fills Allen Street\n  State\n  State budget talks stall over school funding\n"));

		// a sub-category's tab: its stories, the newest first, the lead one with its author
		host.step("Local");
		screen = host.screen();
		// The text between the author and the time is left out of both checks.
		assertTrue(screen, screen.contains("  Council approves new downtown park\n  Mary Ellis - "));
		assertTrue(screen, screen.contains("7:45 AM\n  The borough council voted 6-1 on Tuesday to turn the old rail yard into a two-acre park.\n  Water main break closes College Avenue\n"));

		assertTrue(host.step("Library extends weekend hours") instanceof StoryActivity);
		screen = host.screen();
		assertTrue(screen, screen.contains("  Library extends weekend hours\n  Mary Ellis\n"));
		assertTrue(screen, screen.contains("web: The public library will stay open until 8 p.m. on Saturdays starting next month."));

		// the same stories marked under breaking news only
		assertNull(Host.seenById(host.step("back").getWindow().getDecorView(), R.id.breakingNewsMark));
		for (String step : new String[] {"back", "@mainMenuButton", "More"})
			host.step(step);
		assertNotNull(Host.seenById(host.step("Breaking News").getWindow().getDecorView(), R.id.breakingNewsMark));

		for (String step : new String[] {"back", "back", "@mainMenuButton", "Sports"})
			host.step(step);
		host.step("Youth");
		// An empty sub-category shows its title, with the empty-list message as the last text on
		// screen.
		assertTrue(host.screen(), host.screen().endsWith("  Youth\n  There are no stories in this list.\n"));
	}
}
