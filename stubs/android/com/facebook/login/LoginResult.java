/* Stand-in for the Facebook Android SDK's LoginResult (sign-in service), see README. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken _accessToken;

    LoginResult(AccessToken accessToken) {
        _accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return _accessToken;
    }
}
