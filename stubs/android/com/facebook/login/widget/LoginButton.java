/* Stand-in for the Facebook Android SDK's LoginButton (sign-in service), see README. */
package com.facebook.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

// A button that asks LoginManager to log in when it is clicked.
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
        setText("Continue with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the SDK's button, it passes no activity or permissions.
                LoginManager.getInstance().logIn();
            }
        });
    }

    // The stand-in asks Facebook for nothing, so the permissions are not kept.
    public void setPermissions(String... permissions) {
    }
}
