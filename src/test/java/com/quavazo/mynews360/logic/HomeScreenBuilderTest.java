package com.quavazo.mynews360.logic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.quavazo.mynews360.HomeScreenFragment;
import com.quavazo.mynews360.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import launcher.Host;
import standin.Json;
import standin.StandIn;
import standin.StandIn.Reply;

/**
 * The home screen's blocks by the screen's width: half blocks of half the width less the spacing (4dp) and 2dp,
 * full blocks of two halves and the spacing; the portal's style (2) gives the first e-edition a row of its own,
 * and with an even count of blocks the last one takes its row at half height. A new e-edition lays the blocks out
 * again, in place of the old ones; a portal with nothing for the home screen shows no blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenBuilderTest {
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

	@Test
	@Config(qualifiers = "w400dp-h800dp-mdpi")
	public void fifteenBlocksOnAScreen400Wide() {
		// 2 e-editions, 2 overviews, 10 nav items, the puzzles
		String half = "194x194 194x194\n";
		// 400 wide: half = 400/2 - 4 - 2 = 194, full = 2 × 194 + 4 = 392. After the full first
		// block, 14 halves fill 7 rows, 15 blocks in all.
		assertEquals("392x392\n" + half + half + half + half + half + half + half, rows(homeScreen()));
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp-mdpi")
	public void withoutTheWeatherTheLastOfFourteenBlocksTakesItsRowOnAScreen320Wide() {
		// An empty zip code drops the weather block, leaving 14.
		PortalSettings.setZipCode("");
		String half = "154x154 154x154\n";
		// 320 wide: half = 160 - 6 = 154, full = 312. 1 full block, 12 halves, then the 14th block
		// alone at 312x154.
		assertEquals("312x312\n" + half + half + half + half + half + half + "312x154\n", rows(homeScreen()));
	}

	@Test
	public void aNewEEditionLaysTheBlocksOutAgainInPlaceOfTheOldOnes() {
		homeScreen();
		// the e-editions' next issue comes out while another screen is shown
		standIn.route("mynews/publication/rundates/get", request -> Reply.json(List.of(standIn.today.plusDays(1).toString())));
		host.step("Local");
		FragmentActivity home = (FragmentActivity) host.step("back");
		// Still 15 sizes after the relayout, so the new blocks replaced the old rather than being
		// added.
		assertEquals(15, rows(home.findViewById(R.id.homeBlocks)).split("[ \n]").length);
		// 15 fragments: the old blocks' fragments are gone, not kept beside the new ones.
		assertEquals(15, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeScreenFragment).count());
	}

	@Test
	public void aPortalWithNothingForTheHomeScreenShowsNoBlocks() {
		// no e-editions, no nav items, and the portal's puzzles off
		standIn.route("publisher/nav/get", request -> Reply.json(List.of()));
		standIn.route("mynews/publication/list/get", request -> Reply.json(List.of()));
		Map<String, Object> portal = Json.object(Json.object(standIn.load("portals.json")).get("1"));
		Json.object(portal.get("unsortedPortalData")).put("265", "true");
		standIn.route("portal/settings/get", request -> Reply.json(portal));
		// the app does not crash (its coroutines' crashes go to the threads' handler)
		List<Throwable> crashes = new ArrayList<>();
		// Crashes are collected instead of ending the run. The handler is reset in finally so
		// later tests get the default one.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		try {
			// An empty string means no row holds a block.
			assertEquals("", rows(homeScreen()));
			assertEquals(List.of(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	/**
	 * The onboarding steps that lead to the home screen.
	 */
	private View homeScreen() {
		host.start();
		host.step("Next");
		host.step("Got it");
		return host.step("Skip").findViewById(R.id.homeBlocks);
	}

	// each row's blocks, width x height
	private static String rows(View blocks) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) blocks).getChildCount(); i++) {
			ViewGroup row = (ViewGroup) ((ViewGroup) blocks).getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				ViewGroup.LayoutParams size = row.getChildAt(j).getLayoutParams();
				out.append(j > 0 ? " " : "").append(size.width).append('x').append(size.height);
			}
			// A row with no children adds no line, so empty rows leave nothing in the text.
			out.append(row.getChildCount() > 0 ? "\n" : "");
		}
		return out.toString();
	}
}
