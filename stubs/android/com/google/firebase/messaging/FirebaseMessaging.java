/* Stand-in for Firebase Cloud Messaging's FirebaseMessaging (push service), see README.
 * The token is this app install's registration token, made here (a random UUID; anew after deleteToken) instead of by
 * Firebase: no server is contacted, and no push is ever addressed to it. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static String _token;

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            if (_token == null) {
                _token = UUID.randomUUID().toString();
            }
            return Tasks.forResult(_token);
        }
    }

    // The token is dropped: the next getToken makes a new one (Firebase then hands it to onNewToken, here a test does).
    public Task<Void> deleteToken() {
        synchronized (FirebaseMessaging.class) {
            _token = null;
            return Tasks.forResult(null);
        }
    }
}
