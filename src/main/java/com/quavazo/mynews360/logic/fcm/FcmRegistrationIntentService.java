/*
 * Runs FCM registration as background JobIntentService work by calling Fcm.updateRegistration.
 * Afterwards it always sends a local "registrationComplete" broadcast, even when the update threw.
 */
package com.quavazo.mynews360.logic.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FcmRegistrationIntentService
    extends JobIntentService
{
    private static final int JOB_ID  = 112713;
    private static final String TAG = ":FcmRegIntent:";

    static void enqueue(Context context, Intent work) {
        enqueueWork(context, FcmRegistrationIntentService.class, JOB_ID, work);
    }

    private boolean _theRealMccoy;
    public FcmRegistrationIntentService() {}
    private FcmRegistrationIntentService(boolean theRealMccoy) { _theRealMccoy = true; }
    public boolean isTheRealMccoy() {return _theRealMccoy;}

    @Override
    protected void onHandleWork(Intent intent) {
        try
        {
            // Serialize concurrent registration requests
            synchronized (TAG) {
                // TAG is a string literal and therefore interned, so this lock is one object
                // shared by every instance; overlapping jobs run the update one at a time.
                Fcm.updateRegistration();
            }
        }
        catch(Exception e) {
        }

        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
