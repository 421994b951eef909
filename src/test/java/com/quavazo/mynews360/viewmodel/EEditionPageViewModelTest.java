package com.quavazo.mynews360.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.quavazo.mynews360.EEditionReaderActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.EEditionPageImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import launcher.Host;
import standin.StandIn;

/** A page of the e-edition reader: its PDF is asked of the server once, then read from the disc. */
@RunWith(RobolectricTestRunner.class)
public class EEditionPageViewModelTest {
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
	public void aPagesPdfIsAskedOnceThenReadFromTheDisc() {
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		Host host = new Host();
		host.start();
		// The steps pass the tips, open the menu, sign in as the subscriber and open the paper, as
		// a reader's taps would.
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit", "The Daily Herald"})
			host.step(step);
		String firstPage = "page.pdf DailyHerald-" + standIn.today + "-A1";
		// The first opening asks the server for page A1's PDF exactly once.
		assertEquals(1, Collections.frequency(standIn.myNews.asked, firstPage));

		// Reopening must read the page from the disc, so the count of asks below stays at one.
		host.step("back");
		host.step("The Daily Herald");
		View page = ((EEditionReaderActivity) host.current()).getSupportFragmentManager().findFragmentByTag("f0").requireView();
		assertEquals(View.GONE, page.findViewById(R.id.pageNotAvailable).getVisibility());
		// the page's PDF, read: 11.25 inches wide at the e-edition's 96 dpi
		assertEquals(1080, ((EEditionPageImageView) page.findViewById(R.id.pdfView)).getSWidth());
		assertEquals(1, Collections.frequency(standIn.myNews.asked, firstPage));
		// the reader's tips were for its first opening
		assertFalse(host.screen(), host.screen().contains("image: Swipe"));
	}
}
