/* Stand-in for the Facebook Android SDK's LoginManager (sign-in service), see README.
 * Facebook cannot be reached here, so nobody is signed in unless a test's own call to setSignedInAccount
 * names the account. A log-in with no account set ends in the registered callback's onError, with a
 * FacebookException saying that Facebook sign-in is unavailable. Callbacks come back on the main Looper. */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> _callback;
    private AccessToken _account;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // The last registered callback receives the outcome of the next log-in (the screen that registered
    // it is the one showing its login button).
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        _callback = callback;
    }

    // For tests only: the account that a log-in signs in (null: nobody). The token carries the profile
    // that the Graph "me" request answers.
    public void setSignedInAccount(AccessToken account) {
        _account = account;
    }

    // Called by LoginButton when it is clicked.
    public void logIn() {
        final FacebookCallback<LoginResult> callback = _callback;
        final AccessToken account = _account;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onError(new FacebookException("Facebook sign-in is unavailable"));
                } else {
                    callback.onSuccess(new LoginResult(account));
                }
            }
        });
    }
}
