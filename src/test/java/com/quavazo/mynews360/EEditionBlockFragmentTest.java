/*
 * Runs the app through Host against the servers that StandIn starts before each test and stops
 * after it, to check the e-edition blocks on the home screen. One test reads the bitmap a block
 * shows, then opens the other publication's issue while signed out. The other registers a
 * subscription to one publication, signs in, and checks that only that block loses its lock and
 * that only that issue's page PDF is asked for. Both tests share the same Host field, so each
 * starts it once.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.quavazo.mynews360.logic.User;

import launcher.Host;
import standin.StandIn;

/** The e-edition blocks of the home screen: each publication's latest front page, locked unless the user subscribes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EEditionBlockFragmentTest {
	private StandIn standIn;
	private final Host host = new Host();

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
		// the user of an earlier test of this class goes
		User.signOut();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	/**
	 * Feeds each step to the one Host in order, which keeps the onboarding and sign-in
	 * walk-throughs on a single line.
	 */
	private void steps(String... steps) {
		for (String step : steps)
			host.step(step);
	}

	/**
	 * Searches the fragments of the current screen for the EEditionBlockFragment whose ARG_TITLE
	 * argument equals the title. The cast fails unless HomeActivity is showing. With no match it
	 * throws an AssertionError that names the title.
	 */
	private EEditionBlockFragment block(String title) {
		for (androidx.fragment.app.Fragment fragment : ((HomeActivity) host.current()).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof EEditionBlockFragment && title.equals(fragment.getArguments().getString(EEditionBlockFragment.ARG_TITLE)))
				return (EEditionBlockFragment) fragment;
		}
		throw new AssertionError("no block " + title);
	}

	@Test
	public void theBlockShowsTheLatestFrontPageAndATapOpensThatIssue() {
		host.start();
		steps("Next", "Got it", "Skip");
		// While signed out, both blocks carry the "For subscribers" image.
		assertTrue(host.screen(), host.screen().contains("The Daily Herald\n  image: For subscribers\n  The Weekly Gazette\n  image: For subscribers"));

		// the front page, cropped from the top to the block: its masthead at the top
		View block = block("The Daily Herald").getView();
		Bitmap front = ((BitmapDrawable) ((android.widget.ImageView) block.findViewById(R.id.image)).getDrawable()).getBitmap();
		// The bitmap has exactly the block's size, so the page was fitted to the view and not
		// drawn at its own size.
		assertEquals(block.getWidth(), front.getWidth());
		assertEquals(block.getHeight(), front.getHeight());
		// Samples the middle column two pixels in from the top edge and from the bottom edge.
		// Black at the top and white at the bottom show that the crop kept the top of the page.
		assertEquals(Color.BLACK, front.getPixel(front.getWidth() / 2, 2));
		assertEquals(Color.WHITE, front.getPixel(front.getWidth() / 2, front.getHeight() - 2));

		steps("The Weekly Gazette");
		assertEquals("WeeklyGazette", host.current().getIntent().getStringExtra(MyNewsApp.PUBLICATION_ID));
		// The block's issue is dated two days before StandIn's today, so a tap opens that rundate
		// and not today's.
		assertEquals(standIn.today.minusDays(2).toString(), host.current().getIntent().getStringExtra(MyNewsActivity.RUNDATE));
		// without a subscription
		assertTrue(host.screen(), host.screen().contains("image: This page is not available."));
	}

	@Test
	public void theLockGoesForTheSubscribersOfThePublicationOnly() {
		// The subscription is registered before the host starts, so the sign-in below sees it.
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		host.start();
		steps("Next", "Got it", "Skip", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit");
		// After sign-in only the block that is not subscribed keeps "For subscribers".
		assertTrue(host.screen(), host.screen().contains("The Daily Herald\n  The Weekly Gazette\n  image: For subscribers\n"));

		steps("The Weekly Gazette");
		assertTrue(host.screen(), host.screen().contains("image: This page is not available."));
		// Nothing was asked of the myNews server for the locked issue.
		assertTrue(standIn.myNews.asked.toString(), standIn.myNews.asked.isEmpty());
		steps("back", "The Daily Herald");
		assertTrue(host.screen(), host.screen().contains("Main News\n  Sports"));
		assertTrue(host.screen(), !host.screen().contains("not available"));
		// The first page of today's subscribed issue was fetched as a PDF.
		assertTrue(standIn.myNews.asked.toString(), standIn.myNews.asked.contains("page.pdf DailyHerald-" + standIn.today + "-A1"));
	}
}
