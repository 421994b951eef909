/*
 * Handles the MTS portal's push notes for Fcm, in the same way as the 360 subscriber but with its
 * own four types, texts and server. A note counts as this subscriber's when the sender matches and
 * its parsed type is in TYPES. Shown notes go through Fcm.showNotification. Registration goes to
 * the MTS server through ApiMts, and only enabled types are sent.
 */
package com.quavazo.mynews360.logic.fcm;

import android.content.Context;
import android.os.Bundle;

import com.quavazo.mynews360.AlertDetailsActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.SplashActivity;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.PushNoteType;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////////////////
//
// The MTS portal's push notes about the user's teams: alerts (a tap shows the
// alert), and schedule, score and news updates (a tap opens the app). Registers
// with the MTS portal's server (see Fcm).
//
//////////////////////////////////////////////////////////////////////////////////
public class FcmSubscriberMts extends FcmSubscriber {
    /**
     * The types this subscriber claims, registers and reports through getTypes. A type missing
     * here is neither registered nor accepted.
     */
    private static final PushNoteType[] TYPES = {PushNoteType.MTS_ALERT, PushNoteType.MTS_SCHEDULE, PushNoteType.MTS_SCORES, PushNoteType.MTS_NEWS};

    public FcmSubscriberMts(String senderId) {
        super("MTS", senderId);
    }

    @Override
    public boolean isMyMessage(String from, Bundle payload) {
        // A payload with no valid "type" yields null from Fcm.getType, and null is not in TYPES,
        // so the note is refused.
        return _senderId.equals(from) && Arrays.asList(TYPES).contains(Fcm.getType(payload));
    }

    @Override
    public void handleMessage(Context context, Bundle payload) {
        Fcm.showNotification(context, Fcm.getType(payload), handleTap(context, payload), payload);
    }

    @Override
    public Class handleTap(Context context, Bundle payload) {
        // The reverse of the 360 rule: only MTS_ALERT shows the alert, while schedule, score and
        // news notes open SplashActivity.
        return Fcm.getType(payload) == PushNoteType.MTS_ALERT ? AlertDetailsActivity.class : SplashActivity.class;
    }

    @Override
    public PushNoteType[] getTypes() {
        return TYPES;
    }

    @Override
    protected String getEnablePrompt(Context context) {
        return context.getString(R.string.PushNotificationMessageMts);
    }

    @Override
    protected String getPromoText(Context context) {
        return context.getString(R.string.TakeoverNotificationsMts);
    }

    @Override
    protected boolean updateServerRegistration(String registrationId) {
        // A new ApiMts is built on each call with the shared register path. The result is true
        // only when the server echoes the token back.
        return Fcm.registerWithServer(new ApiMts(Fcm.REGISTER_PATH, 1, true, DownloadOptions.saveResponse(false)), registrationId, TYPES);
    }
}
