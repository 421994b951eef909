/*
 * Signs a subscribed user in, then after the "launch" step waits for the app to preload that
 * publication's latest issue. It compares StandIn's myNews.asked log with the expected requests,
 * in order. It then opens the issue from the main menu and checks that no further request for the
 * A1 page follows, so the first page is read from disc.
 */
package com.quavazo.mynews360.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavazo.mynews360.EEditionReaderActivity;
import com.quavazo.mynews360.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import standin.StandIn;

/** The e-edition preload after the start: the latest issue of each subscribed publication, for the reader to open from the disc. */
@RunWith(RobolectricTestRunner.class)
public class PostInitUtilsTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	/**
	 * A depth-first search returns the first TextView in child order whose text equals the given
	 * text exactly, or null if there is none.
	 */
	private static View shown(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void theLatestIssueOfTheSubscribedPublicationsIsPreloaded() throws Exception {
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		Host host = new Host();
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit", "launch"})
			host.step(step);

		// the pages' images, then the PDFs of the sections' fronts (the portal does not load whole e-editions)
		List<String> preload = new ArrayList<>();
		for (String page : new String[] {"A1", "A2", "A3", "B1", "B2"})
			preload.add("page.png DailyHerald-" + standIn.today + "-" + page);
		preload.add("page.pdf DailyHerald-" + standIn.today + "-A1");
		preload.add("page.pdf DailyHerald-" + standIn.today + "-B1");
		// Waits up to 10 seconds (100 tries of 100 ms) for the log to reach the expected length.
		// The list comparison that follows checks the order as well.
		for (int i = 0; i < 100 && standIn.myNews.asked.size() < preload.size(); i++)
			Thread.sleep(100);
		assertEquals(preload, standIn.myNews.asked);

		// the main menu's entry opens the latest issue, its first page from the disc
		host.step("@mainMenuButton");
		View entry = shown(host.current().findViewById(R.id.mainMenuFrag), "The Daily Herald");
		// Climbs from the matched text to its first clickable ancestor; if the entry was not
		// found, entry is null and this throws.
		while (!entry.isClickable())
			entry = (View) entry.getParent();
		entry.performClick();
		// Lets pending work finish, so the reader's first page fragment, tagged "f0", exists
		// before it is read.
		host.settle();
		View page = ((EEditionReaderActivity) host.current()).getSupportFragmentManager().findFragmentByTag("f0").requireView();
		// A source width of 1080 shows that the page image was loaded into the view.
		assertEquals(1080, ((EEditionPageImageView) page.findViewById(R.id.pdfView)).getSWidth());
		// Only requests made after the preload are searched, by taking the sublist from
		// preload.size().
		assertTrue(standIn.myNews.asked.toString(), standIn.myNews.asked.subList(preload.size(), standIn.myNews.asked.size()).stream().noneMatch(asked -> asked.endsWith("-A1")));
	}
}
