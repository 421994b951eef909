/*
 * Base for a push-message subscriber tied to one sender id, which may carry sub-subscribers.
 * updateRegistration registers this subscriber and then each sub-subscriber. To do so,
 * updateRegistrationInternal obtains a Firebase token, or falls back to the id stored under the
 * sender id. It passes that id to the subclass's updateServerRegistration, then stores it on
 * success or clears stored ids through disable on failure. Subclasses decide which messages they
 * own, how they are handled and what handleTap returns, and they supply prompt and promo text.
 */
package com.quavazo.mynews360.logic.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.PushNoteType;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;

public abstract class FcmSubscriber {
    private static final String TAG = ":FcmSub:";
    protected static final String FCM_PREFS_NAME = "MyNews_FCM";

    private static String      _sharedPrefsFcmEnabled = "_FcmEnabled";

    protected String _happyName;
    protected String _senderId;
    protected String _registrationId;
    protected boolean _prompted;
    protected ArrayList<FcmSubscriber>      _subSubs = new ArrayList<FcmSubscriber>();

    /**
     * Both names must be non-blank, or an IllegalArgumentException is thrown before any instance
     * field is assigned.
     */
    protected FcmSubscriber(String happyName, String senderId) {
        if(Utils.isNullEmptyOrWhiteSpace(happyName))
            throw new IllegalArgumentException("That is not a happy name!");
        if(Utils.isNullEmptyOrWhiteSpace(senderId))
            throw new IllegalArgumentException("That is not a valid senderId!");

        _happyName = happyName;
        _senderId = senderId;
        _sharedPrefsFcmEnabled = _senderId + _sharedPrefsFcmEnabled;
    }

    public abstract boolean         isMyMessage(String from, Bundle payload);

    public abstract void            handleMessage(Context context, Bundle payload);

    public abstract Class           handleTap(Context context, Bundle payload);

    public ArrayList<FcmSubscriber> getAllSubs(final FcmListenerService listener) {
        // Only a listener reporting isTheRealMccoy true gets the live sub-subscriber list. Null or
        // any other listener gets a fresh empty list, so such callers iterate nothing.
        return listener == null || !listener.isTheRealMccoy() ? new ArrayList<FcmSubscriber>() : _subSubs;
    }

    public void addSubSub(FcmSubscriber subscriber) {
        _subSubs.add(subscriber);
    }

    public abstract PushNoteType[]  getTypes();

    protected abstract String       getEnablePrompt(Context context);

    public final String             getEnablePromptMessage(Context context, boolean override) {
        // Without override, the prompt is given once: the first call sets _prompted and returns
        // the text, and later calls return null. With override, the text is always returned and
        // _prompted is left as it was.
        if(!override && _prompted)
            return null;

        if(!override) _prompted = true;
        return getEnablePrompt(context);
    }

    protected abstract String       getPromoText(Context context);

    public final String             getPromoMessage(Context context) {
        return getPromoText(context);
    }

    public final boolean            updateRegistration() {
        updateRegistrationInternal();

        for(FcmSubscriber subscriber : _subSubs)
            subscriber.updateRegistrationInternal();

        // The returned value reflects only isEnabled, not whether any of the registrations above
        // succeeded.
        return this.isEnabled();
    }

    protected boolean               updateRegistrationInternal() {
        String      registrationId = null;

        try {
            registrationId = requestRegistrationId();

            // Can't talk to the Google server? Let's try using our last known registration id...
            if(Utils.isNullEmptyOrWhiteSpace(registrationId)) {
                Utils.log_e(TAG, "Unable to get RegistrationId for " + _happyName + ". Attempting to use last known Id...", false);
                // Stored ids are keyed by sender id. A missing or cleared entry reads back as an
                // empty string, which leads to disable below.
                registrationId = FcmSubscriber.getRegIdFromPrefs(_senderId);

                if(Utils.isNullEmptyOrWhiteSpace(registrationId)) {
                    Utils.log_e(TAG, "Unable to acquire FCM registration id for " + _happyName + "; FCM Disabled!", false);
                    disable();
                    return false;
                }

                Utils.log_i(TAG, "Using last known registration id for " + _happyName, false);
            }
            else {
                Utils.log_i(TAG, "Registration id updated for " + _happyName, false);
            }

            Utils.log_i(TAG, "Sending registration id to " + _happyName + " Server", false);
            // A refusal also clears the stored ids of every sub-subscriber, through disable.
            if(!updateServerRegistration(registrationId)) {
                Utils.log_e(TAG, _happyName + " Server refused registrationId. FCM Disabled!", false);
                this.disable();
                return false;
            }

            saveRegIdToPrefs(true, registrationId);
            _registrationId = registrationId;

            Utils.log_i(TAG, "FCM enabled!", false);
        }
        catch(Exception e) {
            // An exception anywhere above is only logged; the method still returns true.
            Utils.log_e(TAG, e.getMessage(), false);
        }

        return true;
    }

    protected abstract boolean      updateServerRegistration(String registrationId);

    public boolean                  isEnabled() {
        if(!Fcm.userOkayed())
            Utils.log_i(TAG, _happyName + " not enabled.", false);
        // Enabled state does not depend on holding a registration id: a subscriber whose
        // registration failed still reports true whenever Fcm.userOkayed does.
        return Fcm.userOkayed();
    }

    public String                   getHappyName() {return _happyName;}
    public String                   getSenderId() {return _senderId;}

    public String                   getRegistrationId() {return _registrationId;}

    public boolean                  enable() {
        return updateRegistration();
    }

    protected String                requestRegistrationId() {
        String      registrationId;

        try {
            // a token that is still on its way is waited for (the registration runs off the main thread)
            Task<String> token = FirebaseMessaging.getInstance().getToken();
            // Tasks.await blocks until the task finishes and throws if called on the main thread.
            // Any such exception is caught below and yields null.
            registrationId = token.isComplete() ? token.getResult() : Tasks.await(token);
        }
        catch(Exception e) {
            Utils.log_e(TAG, "Unable to register app for " + _happyName + ": " + e.getMessage(), false);
            registrationId = null;
        }

        // A blank token is treated like a failure and returned as null.
        return Utils.isNullEmptyOrWhiteSpace(registrationId) ? null : registrationId;
    }

    protected static String          getRegIdFromPrefs(String senderId) {
        SharedPreferences prefs = MyNewsApp.getSharedPreferences(FCM_PREFS_NAME);
        return prefs.getString(senderId, "").trim();
    }

    protected void                   saveRegIdToPrefs(boolean fcmEnabled, String registrationId) {
        SharedPreferences       prefs       = MyNewsApp.getSharedPreferences(FCM_PREFS_NAME);
        SharedPreferences.Editor editor     = prefs.edit();

        editor.putString(_senderId, registrationId);

        editor.commit();
    }

    protected void          disable() {
        // An empty string is stored rather than the key being removed, and getRegIdFromPrefs reads
        // it as having no id.
        saveRegIdToPrefs(false, "");

        for(FcmSubscriber subscriber : _subSubs)
            subscriber.saveRegIdToPrefs(false, "");
    }
}
