/*
 * Drives the app through Host to a category's tab and walks the list's view tree to collect story
 * titles and ad views. One test scrolls to load the next page and checks several things: the page
 * follows the first 25 stories without repeats, unfilled ads are hidden, and a further scroll adds
 * nothing. The other shortens the refresh interval and publishes a new story on StandIn. It then
 * checks that the New Stories button appears and that a tap puts the story on top.
 */
package com.quavazo.mynews360.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import launcher.Host;
import standin.StandIn;

/** A category's tab: its stories a page at a time, and the new stories that its refresh finds. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoryTest {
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

	/**
	 * The onboarding steps and the menu button come first. The steps are joined with "|" and split
	 * again, so no step may contain "|".
	 */
	private void start(String... steps) {
		host.start();
		for (String step : ("Next|Got it|Skip|@mainMenuButton|" + String.join("|", steps)).split("\\|"))
			host.step(step);
	}

	// the list's story titles, and its ads
	private void collect(View view, List<String> titles, List<View> ads) {
		// Matches title views by id and ads by class, recursing depth-first so titles come out in
		// on-screen order.
		if (view.getId() == R.id.storyTitle)
			titles.add(((TextView) view).getText().toString());
		if (view instanceof AdManagerAdView)
			ads.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collect(((ViewGroup) view).getChildAt(i), titles, ads);
	}

	private List<String> titles(List<View> ads) {
		List<String> titles = new ArrayList<>();
		// Reads the list of whichever screen Host currently shows.
		collect(host.current().findViewById(R.id.itemList), titles, ads);
		return titles;
	}

	@Test
	public void theNextPageStartsWhereTheLastEndedAndTheUnfilledAdsLeaveTheListWhole() {
		start("Opinion");
		List<String> titles = titles(new ArrayList<>());
		assertEquals(25, titles.size());
		assertEquals("Editorial: Fix the crosswalks before winter", titles.get(0));
		assertEquals("Letter: Keep the farmers market downtown", titles.get(1));

		List<String> first = titles;
		host.step("scroll");
		List<View> ads = new ArrayList<>();
		titles = titles(ads);
		// The first page stays as it was, and the next page is appended after it.
		assertEquals(first, titles.subList(0, 25));
		assertEquals(28, titles.size());
		// A LinkedHashSet of the same size as the list means no title appears twice.
		assertEquals(28, new LinkedHashSet<>(titles).size());
		assertEquals("Letter: Celebrate the town's birthday", titles.get(27));
		// an ad after every six stories, none of them filled
		assertEquals(4, ads.size());
		for (View ad : ads)
			assertEquals(View.GONE, ad.getVisibility());

		// the end: scrolling again asks for nothing more
		host.step("scroll");
		// The list is unchanged, because no further page is loaded.
		assertEquals(titles, titles(new ArrayList<>()));
	}

	@Test
	public void newStoriesShowTheButtonAndATapBringsThemIn() throws Exception {
		// commit writes the 300 ms interval synchronously, before the app starts and reads it.
		MyNewsApp.getSharedPreferences("localSettings").edit().putInt("categoryListRefreshIntervalMills", 300).commit();
		start("News", "Local");
		assertEquals("Council approves new downtown park", titles(new ArrayList<>()).get(0));
		assertTrue(host.screen(), !host.screen().contains("New Stories"));

		// The story is dated today at 23:59, so it is newer than those already listed.
		standIn.portal360.publish("{\"Id\": 1201, \"CategoryId\": 11, \"Title\": \"Fire company buys a new ladder truck\", \"Summary\": \"The volunteers raised the money in two years.\","
				+ " \"PostDate\": \"" + java.time.LocalDate.now() + "T23:59:00\", \"AuthorInfo\": {\"Id\": 2, \"Name\": \"Tom Baker\"}}");
		// One second is over three times the 300 ms interval, so at least one refresh runs before
		// settle.
		Thread.sleep(1000);
		host.settle();
		assertTrue(host.screen(), host.screen().contains("\n  New Stories\n"));

		host.step("New Stories");
		List<String> titles = titles(new ArrayList<>());
		assertEquals("Fire company buys a new ladder truck", titles.get(0));
		assertEquals("Council approves new downtown park", titles.get(1));
		// After the new story is merged in, no title appears twice.
		assertEquals(new LinkedHashSet<>(titles).size(), titles.size());
		assertTrue(host.screen(), !host.screen().contains("New Stories"));
	}
}
