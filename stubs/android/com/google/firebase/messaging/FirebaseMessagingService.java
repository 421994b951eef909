/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service), see README.
 * No push server reaches this app: a message arrives only when a test hands a RemoteMessage to
 * onMessageReceived itself. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
