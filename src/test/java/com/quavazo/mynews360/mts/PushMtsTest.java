/*
 * Checks push notes on the MTS build. Once the user enables notifications on the opening screens,
 * the StandIn servers must hold a registration for this device under portal 2 with four kinds, and
 * none under portal 1. PushTest helpers then turn a note's data into the intent its tap produces.
 * The test checks either the alert that intent shows or the activity it starts.
 */
package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavazo.mynews360.SplashActivity;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.fcm.PushTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

import launcher.Host;
import standin.StandIn;

/** Push notes (MTS): the token registered with the MTS portal for its kinds after the user's okay; each kind's tap. */
@RunWith(MtsRunner.class)
public class PushMtsTest {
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
	public void theTokenIsRegisteredWithThePortalAndANoteOpensWhatItNames() {
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Enable notifications");
		// The registration is looked up by device id and portal id. The null check below proves
		// the token went to this portal alone.
		Map<String, Object> registration = standIn.users.pushRegistration(Device.getDeviceId(), 2);
		// team alerts, schedules, scores and news
		assertEquals(List.of(2L, 3L, 4L, 5L), registration.get("Types"));
		assertNull(standIn.users.pushRegistration(Device.getDeviceId(), 1));

		// A type 2 note with a date is shown as an alert of title, body and a received line,
		// joined by bars.
		assertEquals("Game postponed | Eagles at Lions moves to Saturday. | Received Dec 12",
				PushTest.alertShown(PushTest.tapOfTheNote(Map.of("type", "2", "title", "Game postponed", "body", "Eagles at Lions moves to Saturday.", "date", "Dec 12"))));
		// A type 4 note's tap starts the splash screen instead of showing an alert.
		assertEquals(SplashActivity.class.getName(),
				PushTest.tapOfTheNote(Map.of("type", "4", "title", "Final", "body", "Eagles 52, Lions 49")).getComponent().getClassName());
	}
}
