/*
 * Shows the account sign-up form, sends its values to the MTS register endpoint, and can also
 * offer Facebook login. signUp disables the button, shows the spinner and copies the field values.
 * It then runs SignUpTask on the IO dispatcher, and that task calls back into registerNewUser,
 * completeSignUp or showError. showError is the only path that turns the form back on; success
 * leaves through completeSignUp. The Facebook CallbackManager is created only when MTS and its
 * Facebook login are both enabled, and onActivityResult forwards results to it under the same
 * check.
 */
package com.quavazo.mynews360

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import androidx.lifecycle.lifecycleScope
import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.google.android.material.snackbar.Snackbar
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.Api
import com.quavazo.mynews360.logic.ApiMts
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.FacebookHandler
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.IFacebookHandlerCallback
import com.quavazo.mynews360.logic.JsonObject
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignUpActivity : MyNewsActivity() {

    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var confirmedPassword: EditText
    private lateinit var firstname: EditText
    private lateinit var lastname: EditText
    private lateinit var notificationsSwitch: Switch
    private lateinit var signUpButton: Button
    private lateinit var signUpProgress: ProgressBar
    /**
     * Stays null when Facebook login is off; the safe call in onActivityResult then skips
     * forwarding.
     */
    private var callbackManager: CallbackManager? = null

    companion object {
        private const val MTS_USER_REGISTER_PATH = "user/register/do/"
        private const val TAG = ":MtsAuth:"
    }

    override fun getTrackingName(): GTracker {
        return GTracker.for360(Tracking.Name360.SIGN_UP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithoutHeader(R.layout.activity_sign_up)

        // Get controls on the page
        email = findViewById(R.id.email) as EditText
        password = findViewById(R.id.password) as EditText
        confirmedPassword = findViewById(R.id.confirmedPassword) as EditText
        firstname = findViewById(R.id.firstname) as EditText
        lastname = findViewById(R.id.lastname) as EditText
        notificationsSwitch = findViewById(R.id.notificationsSwitch) as Switch
        signUpButton = findViewById(R.id.signUpButton) as Button
        signUpProgress = findViewById(R.id.signUpProgress) as ProgressBar

        // Only show facebook login button if facebook login is enabled for MTS
        val facebookLayout = findViewById(R.id.facebookLayout) as LinearLayout
        if (AppMts.isEnabled() && AppMts.isFacebookLoginEnabled()) {
            val loginButton = LoginButton(this)
            loginButton.setPermissions("email")

            // Callback registration
            val manager = CallbackManager.Factory.create()
            callbackManager = manager

            // On success the handler leaves through completeSignUp; on failure it goes through
            // showError, which restores the form and shows the fixed authentication error.
            FacebookHandler.execute(this, manager, true, object : IFacebookHandlerCallback {
                override fun startAuthTask() {
                }

                override fun onError(errorMessage: String) {
                    // Login Failed
                    Snackbar.make(findViewById(R.id.root), errorMessage, Snackbar.LENGTH_LONG).show()
                }

                override fun onCancel() {
                }

                override fun endAuthTask(success: Boolean) {
                    if (success) {
                        completeSignUp()
                    } else {
                        // showError is a suspend function, so it needs a coroutine here; it moves
                        // to the main thread by itself.
                        lifecycleScope.launch {
                            showError(getString(R.string.authentication_error))
                        }
                    }
                }
            })

            facebookLayout.addView(loginButton)
            facebookLayout.setVisibility(View.VISIBLE)
        }
        _hasAd = false

        // Add text field event handler to listen for the "enter" key
        val activity = this
        // The listener always returns false, so the keyboard still performs its own action after
        // signUp runs; Enter or the Done, Next and Go actions all submit from the last field.
        lastname.setOnEditorActionListener { v, id, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER ||
                    id == EditorInfo.IME_ACTION_DONE ||
                    id == EditorInfo.IME_ACTION_NEXT ||
                    id == EditorInfo.IME_ACTION_GO) {
                activity.signUp()
            }
            false
        }

        // When the sign up button is pressed...
        signUpButton.setOnClickListener {
            // Attempt to sign up
            activity.signUp()
        }
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only handle the facebook result if facebook login is enabled for MTS
        if (AppMts.isEnabled() && AppMts.isFacebookLoginEnabled()) {
            // The Facebook SDK completes its login only when this result reaches its
            // CallbackManager.
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clearing the label and disabling the button blocks repeated submits while a request is
     * running; only showError enables it again.
     */
    private fun signUp() {
        // Disable sign up button and show progress
        signUpButton.isEnabled = false
        signUpButton.text = ""
        signUpProgress.setVisibility(View.VISIBLE)

        // Read the fields and send it
        val fEmail = email.text.toString()
        val fPassword = password.text.toString()
        val fConfirmedPassword = confirmedPassword.text.toString()
        val fFirstName = firstname.text.toString()
        val fLastName = lastname.text.toString()
        val fNotificationEnabled = notificationsSwitch.isChecked

        // SignUpTask is itself a suspend (CoroutineScope) -> Unit, so the instance is the
        // coroutine body and runs on Dispatchers.IO.
        lifecycleScope.launch(Dispatchers.IO,
            block = SignUpTask(
                fEmail, fPassword, this, fConfirmedPassword, fFirstName, fLastName, fNotificationEnabled
            )
        )
    }

    internal fun completeSignUp() {
        ActivityLauncher.launchMenuActivity(this, PortalSettings.getStartScreen())
    }

    /**
     * Switches to Main so the IO coroutine can call it; it resets the button label to the Submit
     * string, hides the spinner and shows the message.
     */
    internal suspend fun showError(errorDesc: String) {
        withContext(Dispatchers.Main) {
            signUpButton.isEnabled = true
            signUpButton.text = getString(R.string.Submit)
            signUpProgress.setVisibility(View.GONE)
            Snackbar.make(findViewById(R.id.root), errorDesc, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Makes a blocking network call and runs only from SignUpTask on the IO dispatcher; SignUpTask
     * reads the same DownloadOptions object afterwards for an error message.
     */
    internal fun registerNewUser(
        email: String,
        password: String,
        firstname: String,
        lastname: String,
        enableNotifications: Boolean,
        dlOptions: DownloadOptions?
    ): Boolean {
        // Call the API to register the new user for MTS
        val api: Api = ApiMts(MTS_USER_REGISTER_PATH, 1, true, dlOptions)
        // The email and names are trimmed, the password is sent exactly as typed, and "n" is "1"
        // or "0" from the notifications switch.
        api.addParam("e", email.trim())
        api.addParam("p", password)
        api.addParam("fn", firstname.trim())
        api.addParam("ln", lastname.trim())
        api.addParam("n", if (enableNotifications) "1" else "0")
        val response: JsonObject? = api.downloadAsJsonObject()

        // Make sure we got a response
        if (response == null) {
            // A null response counts as failure; SignUpTask then shows the error from the options
            // or a generic message.
            return false
        }

        // Make sure we got a valid user object back
        try {
            // Success needs Id, FirstName, LastName and Links all present and Id above zero; for
            // example, Id 0 or no Links returns false.
            return (response.has("Id") && response.has("FirstName") && response.has("LastName") && response.has("Links") && response.getLong("Id") > 0)
        } catch (e: Exception) {
            // getLong can throw when Id is not numeric; that case is logged and falls through to
            // false.
            Utils.log_e(TAG, "Invalid User Info: " + e.message, false)
        }

        return false
    }
}
