/* Stand-in for Firebase Cloud Messaging's RemoteMessage (push service), see README. */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

// A push message: who sent it and its data. Only a test makes one, to hand it to the app's service.
public final class RemoteMessage {
    private final String _from;
    private final Map<String, String> _data;

    public RemoteMessage(String from, Map<String, String> data) {
        _from = from;
        _data = new HashMap<>(data);
    }

    public String getFrom() {
        return _from;
    }

    public Map<String, String> getData() {
        return _data;
    }
}
