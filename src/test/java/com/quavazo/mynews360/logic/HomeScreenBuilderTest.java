package com.quavazo.mynews360.logic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.quavazo.mynews360.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import launcher.Host;
import standin.StandIn;

/**
 * The home screen's blocks by the screen's width: half blocks of half the width less the spacing (4dp) and 2dp,
 * full blocks of two halves and the spacing; the portal's style (2) gives the first e-edition a row of its own,
 * and with an even count of blocks the last one takes its row at half height.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenBuilderTest {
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
	@Config(qualifiers = "w400dp-h800dp-mdpi")
	public void fifteenBlocksOnAScreen400Wide() {
		// 2 e-editions, 2 overviews, 10 nav items, the puzzles
		String half = "194x194 194x194\n";
		assertEquals("392x392\n" + half + half + half + half + half + half + half, rows(homeScreen()));
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp-mdpi")
	public void withoutTheWeatherTheLastOfFourteenBlocksTakesItsRowOnAScreen320Wide() {
		PortalSettings.setZipCode("");
		String half = "154x154 154x154\n";
		assertEquals("312x312\n" + half + half + half + half + half + half + "312x154\n", rows(homeScreen()));
	}

	private View homeScreen() {
		Host host = new Host();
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
			out.append(row.getChildCount() > 0 ? "\n" : "");
		}
		return out.toString();
	}
}
