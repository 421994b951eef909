/*
 * Checks push notifications through FcmListenerService under Robolectric. A new token is
 * registered with StandIn only once the user has enabled notifications, and again after it
 * changes. A message handed to onMessageReceived may produce a notification, whose tap intent
 * opens AlertDetailsActivity or SplashActivity depending on its type, or no notification at all.
 * The app's boot receiver must answer the boot broadcast with RESULT_OK. tapOfTheNote and
 * alertShown are static helpers that need no test state.
 */
package com.quavazo.mynews360.logic.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.quavazo.mynews360.AlertDetailsActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.SplashActivity;
import com.quavazo.mynews360.TakeoverActivity;
import com.quavazo.mynews360.logic.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.Host;
import standin.StandIn;

/** Push notes (MN360): the token registered after the user's okay, and again when it changes; a note's tap; the boot broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	static String token() {
		// Reads the token task's result directly, without waiting on it.
		return FirebaseMessaging.getInstance().getToken().getResult();
	}

	/** the intent that the tap on the notification of a note, handed to the app's listener, starts (null: no notification) */
	public static Intent tapOfTheNote(Map<String, String> data) {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes a snapshot of the notifications before the message, so a new one can be found by
		// not being in it.
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Each call sets up a new service and delivers a message from the sender id in the app's
		// resources.
		Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(app.getString(R.string.gcm_defaultSenderId), data));
		for (Notification note : shadowOf(manager).getAllNotifications())
			if (!shown.contains(note))
				return shadowOf(note.contentIntent).getSavedIntent();
		return null;
	}

	public static String alertShown(Intent tap) {
		// The tap intent becomes the activity's intent, and setup runs it through create, start
		// and resume.
		Activity alert = Robolectric.buildActivity(AlertDetailsActivity.class, tap).setup().get();
		// Title, body and date are joined with " | ", which gives one string to compare.
		return ((TextView) alert.findViewById(R.id.title)).getText() + " | " + ((TextView) alert.findViewById(R.id.body)).getText()
				+ " | " + ((TextView) alert.findViewById(R.id.date)).getText();
	}

	@Test
	public void theTokenIsRegisteredAfterTheUsersOkayAndAgainWhenItChanges() {
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		// before the okay, nothing is registered, not even on a new token
		FcmListenerService listener = Robolectric.setupService(FcmListenerService.class);
		// The listener gets a token before the okay, and no registration for this device and type
		// 1 may follow.
		listener.onNewToken(token());
		host.settle();
		assertNull(standIn.users.pushRegistration(Device.getDeviceId(), 1));

		// This step is the user's okay, and it registers the current token.
		host.step("Enable notifications");
		Map<String, Object> registration = standIn.users.pushRegistration(Device.getDeviceId(), 1);
		assertEquals(token(), registration.get("Token"));
		// breaking news, the daily delivery and severe weather
		assertEquals(List.of(0L, 1L, 6L), registration.get("Types"));

		String old = token();
		// After deleteToken the next token() is a different one, and onNewToken must register it
		// again.
		FirebaseMessaging.getInstance().deleteToken();
		listener.onNewToken(token());
		host.settle();
		assertTrue(!token().equals(old));
		assertEquals(token(), standIn.users.pushRegistration(Device.getDeviceId(), 1).get("Token"));
	}

	@Test
	public void aNoteOpensWhatItNamesAndTheBootBroadcastIsTaken() {
		Map<String, String> alert = Map.of("type", "0", "title", "Bridge closed", "body", "The Atherton Street bridge is closed.", "date", "Dec 10");
		// nothing is shown before the user's okay
		assertNull(tapOfTheNote(alert));
		// The yes button of TakeoverActivity gives the okay here, without the onboarding.
		Robolectric.buildActivity(TakeoverActivity.class).setup().get().findViewById(R.id.yesButton).performClick();

		assertEquals("Bridge closed | The Atherton Street bridge is closed. | Received Dec 10", alertShown(tapOfTheNote(alert)));
		// A type 1 note opens SplashActivity rather than the alert details.
		assertEquals(SplashActivity.class.getName(), tapOfTheNote(Map.of("type", "1", "title", "Today's paper", "body", "Your e-edition is ready.")).getComponent().getClassName());
		// a note of another app's kind is not shown
		assertNull(tapOfTheNote(Map.of("type", "2", "title", "Team alert", "body", "Practice moved")));

		AtomicInteger result = new AtomicInteger();
		Application app = RuntimeEnvironment.getApplication();
		// The ordered broadcast starts with RESULT_CANCELED, so the final receiver only sees
		// RESULT_OK if the app's receiver set it.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result.set(getResultCode());
			}
		}, null, Activity.RESULT_CANCELED, null, null);
		// Idling the main looper delivers the broadcast to the app's receiver and then to the
		// final receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, result.get());
	}
}
