/*
 * Checks the first-run tips and the notification opt-in against a StandIn. The first two tests
 * walk the tips with a Host and read Fcm.userOkayed after tapping Skip or Enable notifications.
 * The third builds TakeoverActivity on its own with Robolectric and clicks its no and yes buttons
 * in turn.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quavazo.mynews360.logic.fcm.Fcm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** The first run's tips, and the push notifications' opt-in (the tips' last page, TakeoverActivity). */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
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
	public void theTipsShowOnlyOnTheFirstRun() {
		Host host = new Host();
		assertTrue(host.start() instanceof TipsDialogActivity);
		host.step("Next");
		// Got it stays on the tips screen, whose last page offers Skip and Enable notifications.
		assertTrue(host.screen(), host.step("Got it") instanceof TipsDialogActivity);
		assertTrue(host.screen(), host.screen().contains("  Skip\n  Enable notifications\n"));
		assertTrue(host.step("Skip") instanceof HomeActivity);
		// Skipping leaves the notifications off.
		assertFalse(Fcm.userOkayed());

		// A second launch goes straight to home, so the tips' having been seen persists.
		assertTrue(host.step("launch") instanceof HomeActivity);
	}

	@Test
	public void theTipsLastPageTurnsThePushNotificationsOn() {
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		assertTrue(host.step("Enable notifications") instanceof HomeActivity);
		assertTrue(Fcm.userOkayed());
	}

	@Test
	public void theTakeoverTurnsThePushNotificationsOnOnlyWithYes() {
		// setup() runs the activity through creation, start and resume, so its views are ready to
		// read and click.
		TakeoverActivity takeover = Robolectric.buildActivity(TakeoverActivity.class).setup().get();
		assertEquals("Get breaking news and severe weather alerts as they happen.", ((TextView) takeover.findViewById(R.id.message)).getText().toString());
		takeover.findViewById(R.id.noButton).performClick();
		assertTrue(takeover.isFinishing());
		assertFalse(Fcm.userOkayed());

		// A new activity is built, since the first one finished after the no click.
		takeover = Robolectric.buildActivity(TakeoverActivity.class).setup().get();
		takeover.findViewById(R.id.yesButton).performClick();
		assertTrue(takeover.isFinishing());
		assertTrue(Fcm.userOkayed());
	}
}
