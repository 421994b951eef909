/* Stand-in for the Facebook Android SDK's AccessToken (sign-in service), see README. */
package com.facebook;

import org.json.JSONObject;

// The token of a signed-in Facebook account. Only a test makes one, with the profile that the Graph "me"
// request answers for it, and hands it to LoginManager.setSignedInAccount.
public class AccessToken {
    final JSONObject _me;

    public AccessToken(JSONObject me) {
        _me = me;
    }
}
