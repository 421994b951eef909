/*
 * Receives Firebase Cloud Messaging callbacks. A new token queues re-registration work. Each
 * incoming message is copied into a Bundle, appended to a persisted history, then dispatched to
 * the first subscriber that claims it.
 */
package com.quavazo.mynews360.logic.fcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.Utils;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeSet;

public class FcmListenerService extends FirebaseMessagingService {
    private static final String TAG = ":FcmListenerService:";
    public static final String PREFS_NAME   = "gcmPrefs";
    public static final String PREFS        = "noteys";
    private static final int    JOB_ID      = 32712;

    @Override
    public void onNewToken(String token) {
        // The token argument itself is not passed on; only a plain work intent aimed at the
        // registration service is queued.
        FcmRegistrationIntentService.enqueue(this, new Intent(this, FcmRegistrationIntentService.class));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> rawData = message.getData();

        if(from == null || rawData == null)
            return;

        // Convert from map to bundle
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : rawData.entrySet()){
            data.putString(entry.getKey(), entry.getValue());
        }

        Fcm.initialize(new FcmListenerService(true));

        // Keep a record of every received message
        SharedPreferences   prefs       = MyNewsApp.getSharedPreferences(PREFS_NAME);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The set returned by getStringSet must not be modified in place, so it is copied. In the
        // TreeSet, entries sort by their text, which starts with the date's toString, so the order
        // is alphabetical rather than chronological.
        TreeSet<String>     noteys      = new TreeSet<>(prefs.getStringSet(PREFS, new TreeSet<String>()));

        noteys.add(Calendar.getInstance().getTime().toString() + " | " + from + " | " + data.toString());
        prefsEditor.putStringSet(PREFS, noteys);
        prefsEditor.commit();

        // Only an instance built through the private constructor reports isTheRealMccoy true,
        // which FcmSubscriber.getAllSubs requires before it hands back a real subscriber list
        // instead of an empty one.
        for(FcmSubscriber subscriber : Fcm.getAllSubs(new FcmListenerService(true))) {
            // Keep searching till we find the subscriber that got this message
            if(!subscriber.isMyMessage(from, data))
                continue;

            // Do we have permission to do what we're about to do?
            if(!subscriber.isEnabled()) {
                Utils.log_i(TAG, "Received Message for Disabled Subscriber; From: " + from + "\nPayload: " + data.toString(), false);
                // A disabled match ends the search, so later subscribers are never offered this
                // message.
                return;
            }

            Utils.log_i(TAG, "Received Message; From: " + from + "\nPayload: " + data.toString(), false);
            subscriber.handleMessage(this, data);
            return;
        }

        Utils.log_i(TAG, "Received message from unknown source. From: " + from + "\nPayload: " + data.toString(), false);
    }

    private boolean _theRealMccoy;
    public FcmListenerService() {}
    private FcmListenerService(boolean theRealMccoy) {
        _theRealMccoy = theRealMccoy;
    }
    public boolean isTheRealMccoy() {return _theRealMccoy;}
}
