/*
 * Handles the 360 publisher's push notes for Fcm. A note belongs to this subscriber only when it
 * comes from the sender id given at construction and its "type" parses to one of TYPES.
 * handleMessage passes the note to Fcm.showNotification, with the activity that handleTap picks
 * for the tap. updateServerRegistration sends the token to the 360 server through
 * Fcm.registerWithServer, which leaves out any of TYPES that PushNoteType.isEnabled rejects.
 */
package com.quavazo.mynews360.logic.fcm;

import android.content.Context;
import android.os.Bundle;

import com.quavazo.mynews360.AlertDetailsActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.SplashActivity;
import com.quavazo.mynews360.logic.Api360;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.PushNoteType;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////////////////
//
// The 360 publisher's push notes: breaking news and severe weather alerts (a tap
// shows the alert), and the daily delivery (a tap opens the app). Registers with
// the 360 portal's server (see Fcm).
//
//////////////////////////////////////////////////////////////////////////////////
public class FcmSubscriber360 extends FcmSubscriber {
    /**
     * One array drives isMyMessage, the registration and getTypes, so adding a type here changes
     * all three.
     */
    private static final PushNoteType[] TYPES = {PushNoteType.BREAKING_NEWS, PushNoteType.DAILY_DELIVERY, PushNoteType.WEATHER};

    public FcmSubscriber360(String senderId) {
        super("360", senderId);
    }

    @Override
    public boolean isMyMessage(String from, Bundle payload) {
        // A missing or non-numeric "type" makes Fcm.getType return null, which TYPES does not
        // contain, so such a note is refused.
        return _senderId.equals(from) && Arrays.asList(TYPES).contains(Fcm.getType(payload));
    }

    @Override
    public void handleMessage(Context context, Bundle payload) {
        Fcm.showNotification(context, Fcm.getType(payload), handleTap(context, payload), payload);
    }

    @Override
    public Class handleTap(Context context, Bundle payload) {
        // Every type other than DAILY_DELIVERY, which here means breaking news and weather, opens
        // AlertDetailsActivity.
        return Fcm.getType(payload) == PushNoteType.DAILY_DELIVERY ? SplashActivity.class : AlertDetailsActivity.class;
    }

    @Override
    public PushNoteType[] getTypes() {
        return TYPES;
    }

    @Override
    protected String getEnablePrompt(Context context) {
        return context.getString(R.string.PushNotificationMessage);
    }

    @Override
    protected String getPromoText(Context context) {
        return context.getString(R.string.TakeoverNotifications);
    }

    @Override
    protected boolean updateServerRegistration(String registrationId) {
        // A new Api360 is built on each call. The result is true only when the server's answer
        // repeats the same token.
        return Fcm.registerWithServer(new Api360(Fcm.REGISTER_PATH, 1, true, DownloadOptions.saveResponse(false)), registrationId, TYPES);
    }
}
