package com.quavazo.mynews360;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** The home screen: a block for each of the stand-in's home nav items, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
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
	public void theHomeScreenShowsABlockPerNavItemAndEachOpensItsScreen() {
		// a list header's child whose icon does not download (Obituaries) still has its block
		standIn.route("media/image/907/1/0/0/0/1", request -> null);
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		// The blocks further down are read after the scroll.
		host.step("scroll");
		// the categories, the sub-category with its image, photos, videos, the weather, the links with their images, the list header, the puzzles
		String screen = host.screen();
		// The degrees and the place form the weather block, and tapping the place opens the
		// forecast.
		assertTrue(screen, screen.contains("  News\n  Local\n  Sports\n  Opinion\n  Photos\n  Videos\n  38°\n  State College\n"
				+ "  Classifieds\n  About Us\n  More\n  Puzzles\n"));
		// the perks are for the signed-in
		assertTrue(screen, !screen.contains("SUBSCRIBER PERKS"));

		assertTrue(host.step("Local") instanceof CategoryBlockActivity);
		host.step("back");
		assertTrue(host.step("More") instanceof ListHeaderChildSelectActivity);
		// Obituaries is still listed under More, although its icon failed.
		assertTrue(host.screen(), host.screen().contains("  Business\n  Lifestyle\n  Obituaries\n  Breaking News\n"));
		host.step("back");
		assertTrue(host.step("Classifieds") instanceof WebViewActivity);
		// The web view's text gives the page's url on the portal's server, followed by its
		// content.
		assertTrue(host.screen(), host.screen().contains("web: http://localhost:8360/pages/classifieds Classifieds For sale"));
		host.step("back");
		// a custom page's link is a path on the portal's server
		host.step("About Us");
		assertTrue(host.screen(), host.screen().contains("web: http://localhost:8360/pages/about About Us The Daily Herald"));
		host.step("back");
		assertTrue(host.step("Puzzles") instanceof PuzzleActivity);
		assertTrue(host.screen(), host.screen().contains("Daily crossword Sudoku Word search"));
		host.step("back");
		assertTrue(host.step("Photos") instanceof PhotosBlockActivity);
		host.step("back");
		assertTrue(host.step("Videos") instanceof VideoActivity);
		host.step("back");
		assertTrue(host.step("State College") instanceof ForcastActivity);
	}
}
