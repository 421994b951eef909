/* Stand-in for the Facebook Android SDK's GraphRequest (sign-in service), see README. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

// The Graph "me" request. No server is asked: it answers the profile that the test gave with the account's
// AccessToken, cut down to the "fields" parameter when there is one, or a null object with an error
// response when the token holds no profile. The answer comes back on the main Looper.
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken _token;
    private final GraphJSONObjectCallback _callback;
    private Bundle _parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        _token = token;
        _callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        _parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = _token == null ? null : _token._me;
        final JSONObject object = me == null ? null : pick(me, _parameters.getString("fields"));
        final GraphResponse response = new GraphResponse(me == null ? "no Facebook account is signed in" : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_callback != null) {
                    _callback.onCompleted(object, response);
                }
            }
        });
    }

    private static JSONObject pick(JSONObject me, String fields) {
        if (fields == null) {
            return me;
        }
        JSONObject picked = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (me.has(field)) {
                    picked.put(field, me.get(field));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return picked;
    }
}
