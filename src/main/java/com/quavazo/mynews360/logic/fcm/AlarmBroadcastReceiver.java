/*
 * Gatekeeper for alarm and boot broadcasts: it logs each intent and rejects a null one. Apart from
 * boot completion, it also rejects any intent without a usable target class name, and otherwise
 * reports RESULT_OK.
 */
package com.quavazo.mynews360.logic.fcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavazo.mynews360.logic.Utils;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ":AlarmReceiver:";

    public static final String GO_TO_CLASS = "goToClass";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(intent == null) {
            Utils.log_d(TAG, "Null Intent - Exiting", false);
            return;
        }
        Utils.log_d(TAG, "10-4 | " + intent, false);

        // Unless this is a boot broadcast, a target class name is required
        if(!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            String className = intent.getStringExtra(GO_TO_CLASS);
            // A missing name, or one shorter than five characters such as "Abc", ends handling
            // without setting any result code.
            if(className == null || className.length() < 5) {
                Utils.log_d(TAG, "No class found - Exiting", false);
                return;
            }
        }

        setResultCode(Activity.RESULT_OK);
    }
}
