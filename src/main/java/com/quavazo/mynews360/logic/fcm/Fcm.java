package com.quavazo.mynews360.logic.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.App360;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.PushNoteType;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// Push notes: the user's okay, and the subscribers of the enabled app (the 360
// publisher's, the MTS portal's), which register this device's FCM token with
// their server and post the notes that their server pushes.
//
// A subscriber registers through its portal's Api (for the device and its user):
//   device/push/register/?token=<FCM token>&types=<enabled PushNoteType ordinals, comma separated>
// and the server answers the registration it keeps:
//   { "Token": "<FCM token>", "Types": [<PushNoteType ordinal>, ...] }
// which is accepted when its "Token" is the token sent.
//
// A push note comes from the app's sender id (R.string.gcm_defaultSenderId) with the data
//   { "type": "<PushNoteType ordinal>", "title": "<title>", "body": "<text>", "date": "<received date>" }
//
//////////////////////////////////////////////////////////////////////////////////
public class Fcm {
    private static final String TAG = ":Fcm:";
    private static final String PREFS_USER_OKAYED = "userOkayed";
    static final String REGISTER_PATH = "device/push/register/";

    private static ArrayList<FcmSubscriber> _subscribers = null;

    private Fcm() {
    }

    ///////////////////////////////////////////////////////////////////////////////
    // the subscribers of the enabled app, made once
    ///////////////////////////////////////////////////////////////////////////////

    private static synchronized ArrayList<FcmSubscriber> getSubscribers() {
        if (_subscribers == null) {
            ArrayList<FcmSubscriber> subscribers = new ArrayList<FcmSubscriber>();
            String senderId = MyNewsApp.getReference().getString(R.string.gcm_defaultSenderId);

            if (App360.isEnabled())
                subscribers.add(new FcmSubscriber360(senderId));
            if (AppMts.isEnabled())
                subscribers.add(new FcmSubscriberMts(senderId));

            _subscribers = subscribers;
        }
        return _subscribers;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // at start-up (off the main thread): registers again when the user okayed push notes
    ///////////////////////////////////////////////////////////////////////////////

    public static void initialize() {
        getSubscribers();

        if (userOkayed())
            updateRegistration();
    }

    public static void initialize(FcmListenerService listener) {
        if (listener == null || !listener.isTheRealMccoy())
            return;

        getSubscribers();
    }

    public static ArrayList<FcmSubscriber> getAllSubs(FcmListenerService listener) {
        ArrayList<FcmSubscriber> all = new ArrayList<FcmSubscriber>();
        if (listener == null || !listener.isTheRealMccoy())
            return all;

        for (FcmSubscriber subscriber : getSubscribers()) {
            all.add(subscriber);
            all.addAll(subscriber.getAllSubs(listener));
        }
        return all;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // sends this device's token to every subscriber's server (off the main thread)
    ///////////////////////////////////////////////////////////////////////////////

    public static void updateRegistration() {
        if (!userOkayed()) {
            Utils.log_i(TAG, "Push notes not okayed by the user", false);
            return;
        }

        for (FcmSubscriber subscriber : getSubscribers())
            subscriber.updateRegistration();
    }

    public static boolean userOkayed() {
        return MyNewsApp.getSharedPreferences(FcmSubscriber.FCM_PREFS_NAME).getBoolean(PREFS_USER_OKAYED, false);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // the user okays push notes: remembered, and the registration runs in the background
    ///////////////////////////////////////////////////////////////////////////////

    public static void enable(Context context) {
        MyNewsApp.getSharedPreferences(FcmSubscriber.FCM_PREFS_NAME).edit().putBoolean(PREFS_USER_OKAYED, true).commit();

        FcmRegistrationIntentService.enqueue(context, new Intent(context, FcmRegistrationIntentService.class));
    }

    // what the push-note offer says, null without a subscriber
    public static String getPromoMessage(Context context) {
        ArrayList<FcmSubscriber> subscribers = getSubscribers();
        return subscribers.isEmpty() ? null : subscribers.get(0).getPromoMessage(context);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // for the subscribers
    ///////////////////////////////////////////////////////////////////////////////

    static PushNoteType getType(Bundle payload) {
        try {
            return PushNoteType.from(Integer.parseInt(payload.getString("type")));
        } catch (Exception e) {
            return null;
        }
    }

    static boolean registerWithServer(Api api, String registrationId, PushNoteType[] types) {
        StringBuilder enabledTypes = new StringBuilder();
        for (PushNoteType type : types) {
            if (!PushNoteType.isEnabled(type))
                continue;

            if (enabledTypes.length() > 0)
                enabledTypes.append(",");
            enabledTypes.append(type.toInt());
        }

        api.addParam("token", registrationId);
        api.addParam("types", enabledTypes.toString());
        JsonObject response = api.downloadAsJsonObject();
        if (response == null) {
            Utils.log_e(TAG, "No answer to the push registration", false);
            return false;
        }

        return registrationId.equals(response.optString("Token"));
    }

    // one notification a note, in the channel of its type; a tap opens tapClass with the note's data
    static void showNotification(Context context, PushNoteType type, Class tapClass, Bundle payload) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = type.name();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, PushNoteType.getDescription(type), type.getImportance()));
        }

        int noteId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        Intent intent = new Intent(context, tapClass);
        intent.putExtras(payload);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent tap = PendingIntent.getActivity(context, noteId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String body = payload.getString("body");
        Notification note = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(MyNewsApp.getNotificationIcon())
                .setContentTitle(payload.getString("title"))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();

        manager.notify(noteId, note);
    }
}
