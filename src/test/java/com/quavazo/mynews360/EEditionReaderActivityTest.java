/*
 * Signs a subscriber in and opens the subscribed issue in EEditionReaderActivity. It then checks
 * the tips overlay and the link areas drawn over the first page. It also checks turning pages by
 * the side bars, by a swipe and by a section's name. Page positions are checked through pageId,
 * which reads the id of the pager's current page, and only its ending is compared.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.viewpager2.widget.ViewPager2;

import com.quavazo.mynews360.api.Link;
import com.quavazo.mynews360.logic.EEditionPageImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import launcher.Host;
import standin.StandIn;

/** The e-edition reader of a subscriber: the issue's sections and pages, their links, and its tips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EEditionReaderActivityTest {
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
	 * Asks the reader for the page at the pager's current item and returns that page's id.
	 */
	private String pageId() {
		EEditionReaderActivity reader = (EEditionReaderActivity) host.current();
		return reader.getPage(((ViewPager2) reader.findViewById(R.id.pagesViewPager)).getCurrentItem()).getId();
	}

	@Test
	public void theReaderTurnsThePagesOfTheIssueUnderItsTips() {
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit", "The Daily Herald"})
			host.step(step);
		assertTrue(host.screen(), host.screen().contains("Main News\n  Sports\n"));
		assertTrue(host.screen(), host.screen().contains("image: Tap the sides of the page to turn it.\n  image: Swipe to turn the page."));
		// A tap on the overlay's background dismisses the tips.
		host.step("@tipsOverlayBg");
		assertFalse(host.screen(), host.screen().contains("image: Swipe"));

		// the first page, its links drawn over it in their colours (at alpha 70, on the white page)
		EEditionReaderActivity reader = (EEditionReaderActivity) host.current();
		// ViewPager2 tags its page fragments "f" plus the item id, so "f0" is the first page.
		EEditionPageImageView pdf = reader.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.pdfView);
		Bitmap shown = Bitmap.createBitmap(pdf.getWidth(), pdf.getHeight(), Bitmap.Config.ARGB_8888);
		// The page renders asynchronously, so it is drawn and the host settled up to ten times
		// until isReady. A last draw then captures the finished page, and the bound keeps the test
		// from waiting forever.
		for (int i = 0; i < 10 && !pdf.isReady(); i++) {
			pdf.draw(new Canvas(shown));
			host.settle();
		}
		pdf.draw(new Canvas(shown));
		assertEquals(4, pdf.getPageLinks().size());
		for (Link link : pdf.getPageLinks()) {
			RectF area = pdf.getRectangle(link);
			int pixel = shown.getPixel((int) area.centerX(), (int) area.centerY());
			for (int shift = 0; shift <= 16; shift += 8)
				assertEquals(link.getTarget(), 255 - (255 - (link.getColor() >> shift & 0xff)) * 70 / 255, pixel >> shift & 0xff, 2);
		}

		// From the first page, A1, the right bar moves on to A2.
		host.step("@rightPageChangeBar");
		assertTrue(pageId(), pageId().endsWith("-A2"));
		// a swipe to the left
		ViewPager2 pager = reader.findViewById(R.id.pagesViewPager);
		pager.beginFakeDrag();
		// Dragging left by 70% of the pager's width goes on to the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		host.settle();
		assertTrue(pageId(), pageId().endsWith("-A3"));
		host.step("Sports");
		// Tapping a section's name jumps to that section's first page, and the left bar then steps
		// back to the page before it in pager order.
		assertTrue(pageId(), pageId().endsWith("-B1"));
		host.step("@leftPageChangeBar");
		assertTrue(pageId(), pageId().endsWith("-A3"));
	}
}
