/*
 * Before each test, signs a subscriber in on a fresh Host so the test starts on the home screen.
 * It then checks where the reader's pager puts its ad page among the issue's pages, and what a
 * rundate without an issue shows. The helpers read the pager, the view of the fragment at a
 * position, and the id of the current page.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.quavazo.mynews360.logic.EEditionPageImageView;
import com.quavazo.mynews360.logic.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import launcher.Host;
import standin.StandIn;

/** The pages of the e-edition reader's pager: the ad page's place among them, and an issue that the server does not hold. */
@RunWith(RobolectricTestRunner.class)
public class EEditionReaderPagerTest {
	private StandIn standIn;
	private final Host host = new Host();

	@Before
	public void startTheServersAndSignIn() throws Exception {
		standIn = StandIn.start();
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		// the user of an earlier test of this class goes
		User.signOut();
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit"})
			host.step(step);
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	private ViewPager2 pager() {
		return host.current().findViewById(R.id.pagesViewPager);
	}

	private ViewGroup page(int position) {
		// Finds the fragment by the tag ViewPager2 gives it, so it only finds positions the pager
		// has already created.
		return (ViewGroup) ((EEditionReaderActivity) host.current()).getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
	}

	private String pageId() {
		return ((EEditionReaderActivity) host.current()).getPage(pager().getCurrentItem()).getId();
	}

	@Test
	public void theAdPageComesAfterEveryFourPagesAndThePagesAroundItShow() {
		host.step("The Daily Herald");
		host.step("@tipsOverlayBg");
		// the portal's PagesPerAdInEEdition is 4: A1 A2 A3 B1, the ad, B2
		assertEquals(6, pager().getAdapter().getItemCount());
		// Three taps from A1 reach B1 at position 3.
		for (int i = 0; i < 3; i++)
			host.step("@rightPageChangeBar");
		assertTrue(pageId(), pageId().endsWith("-B1"));
		host.step("@rightPageChangeBar");
		// Position 4 is the ad: getPage has no issue page for it, and its view ends with an
		// AdManagerAdView.
		assertNull(((EEditionReaderActivity) host.current()).getPage(4));
		assertTrue(page(4).getChildAt(page(4).getChildCount() - 1) instanceof AdManagerAdView);
		host.step("@rightPageChangeBar");
		assertTrue(pageId(), pageId().endsWith("-B2"));
		// B2's PDF was asked for exactly once, although the pages around the ad were shown.
		assertEquals(1, Collections.frequency(standIn.myNews.asked, "page.pdf DailyHerald-" + standIn.today + "-B2"));
		// The page after the ad has its PDF page loaded, with a width of 1080.
		assertEquals(1080, ((EEditionPageImageView) page(5).findViewById(R.id.pdfView)).getSWidth());
	}

	@Test
	public void aRundateWithoutAnIssueIsNotAvailable() {
		// the stand-in lists yesterday's rundate of the Daily Herald, with no issue
		((HomeActivity) host.current()).onEEditionBlockClicked("DailyHerald", standIn.today.minusDays(1).toString());
		host.settle();
		assertTrue(host.current() instanceof EEditionReaderActivity);
		assertTrue(host.screen(), host.screen().contains("image: This page is not available."));
		// With no adapter set, the reader has no pages at all.
		assertNull(pager().getAdapter());
	}
}
