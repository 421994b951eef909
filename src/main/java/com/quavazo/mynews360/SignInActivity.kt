/*
 * Shows the sign-in form (a username or email field and a password field), plus an optional
 * Facebook login button and sign-up and forgot-password links whose visibility depends on AppMts
 * and MyNewsApp settings. Submitting disables the button and hands the typed credentials to
 * SignInTask on the IO dispatcher, which reports failures back through showError. A successful
 * sign-in ends in completeSignIn. That method either reports to a listener registered through the
 * companion object or opens the menu activity, then finishes this screen.
 */
package com.quavazo.mynews360

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.FacebookHandler
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.IFacebookHandlerCallback
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Tracking

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignInActivity : MyNewsActivity() {

    /**
     * Receives the outcome of sign-in: true from completeSignIn and false from onBackPressed.
     */
    fun interface OnComplete {
        fun done(success: Boolean)
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance and outlives any one
         * activity. Each path that calls it resets it to null, so a registered listener hears at
         * most one result.
         */
        private var onComplete : OnComplete? = null

        fun setOnCompleteListener(onCompleteListener: OnComplete?) {
            onComplete = onCompleteListener
        }
    }

    private lateinit var username: EditText
    private lateinit var password: EditText
    private lateinit var logInProgress : ProgressBar
    private lateinit var signInButton : Button
    /**
     * Stays null unless Facebook login is enabled; onActivityResult forwards results to it so the
     * Facebook SDK can complete its login flow.
     */
    private var callbackManager: CallbackManager? = null

    override fun getTrackingName() : GTracker {
        return GTracker.for360(Tracking.Name360.SIGN_IN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentViewWithoutHeader(R.layout.activity_sign_in)

        username = findViewById(R.id.username)
        password = findViewById(R.id.password)
        signInButton = findViewById(R.id.signInButton)
        logInProgress = findViewById(R.id.logInProgress)
        val signUp = findViewById<TextView>(R.id.signUp)
        val fbLayout = findViewById<LinearLayout>(R.id.facebookLayout)
        val whyBeAMember = findViewById<TextView>(R.id.whyBeAMember)
        val memberBenefits = findViewById<LinearLayout>(R.id.memberBenefits)
        val forgotPass = findViewById<TextView>(R.id.forgotPassword)

        // The link appears only when a non-blank URL is configured; the click handler reads the
        // URL again when tapped.
        if (MyNewsApp.getForgotPasswordUrl().isNotBlank()) {
            forgotPass.visibility = View.VISIBLE
        }

        // In MTS mode the field expects an email address, matching the email-specific error text
        // that SignInTask chooses in that mode.
        if (AppMts.isEnabled()) {
            username.setHint(R.string.Email)
            username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        if (AppMts.isEnabled() && AppMts.isFacebookLoginEnabled()) {
            val facebookLoginButton = com.facebook.login.widget.LoginButton(this)
            facebookLoginButton.setPermissions("email")
            // Callback registration
            callbackManager = CallbackManager.Factory.create()
            // The callback manager is created just before this call, and the same instance later
            // receives results in onActivityResult.
            FacebookHandler.execute(
                this,
                callbackManager!!,
                false,
                object : IFacebookHandlerCallback {
                    override fun onCancel() {
                    }

                    override fun onError(errorMessage: String) {
                        Snackbar.make(findViewById(R.id.root), errorMessage, BaseTransientBottomBar.LENGTH_LONG).show()
                    }

                    override fun startAuthTask() {
                    }

                    override fun endAuthTask(success: Boolean) {
                        if (success) {
                            completeSignIn()
                        }
                        else {
                            // showError is a suspend function, so this failure path needs a
                            // coroutine; lifecycleScope ties it to this activity.
                            lifecycleScope.launch {
                                val errorDesc = getString(R.string.authentication_error)
                                showError(errorDesc)
                            }
                        }
                    }
                })
            fbLayout.addView(facebookLoginButton)
            fbLayout.visibility = View.VISIBLE
        }

        // Sign-up and member benefits are shown only when MTS is on and the app is not in
        // coverage-only mode.
        if (AppMts.isEnabled() && !AppMts.isCoverageOnly()) {
            signUp.visibility = View.VISIBLE
            signUp.setOnClickListener {
                ActivityLauncher.launchWithBackstack(this, SignUpActivity::class.java, null)
            }
            whyBeAMember.visibility = View.VISIBLE
            memberBenefits.visibility = View.VISIBLE
        }

        _hasAd = false

        // Enter, Done, Next and Go all submit the form from the password field.
        password.setOnEditorActionListener { _, actionId, keyEvent ->
            if ((keyEvent != null && (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) ||
                (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_GO)) {
                signIn()
            }

            // Returning false leaves the action unconsumed, so the keyboard still applies its
            // default handling.
            false
        }

        signInButton.setOnClickListener {
            signIn()
        }

        forgotPass.setOnClickListener {
            val url = MyNewsApp.getForgotPasswordUrl()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (AppMts.isEnabled() && AppMts.isFacebookLoginEnabled()) {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun signIn() {
        // Blanking and disabling the button while the progress bar shows blocks a second
        // submission; showError reverses all three changes.
        signInButton.isEnabled = false
        signInButton.text = ""
        logInProgress.visibility = View.VISIBLE
        val name: String = username.text.toString()
        val pass: String = password.text.toString()
        // SignInTask is itself a suspend block over CoroutineScope, so it is passed directly; it
        // runs on IO and must switch to Main for any UI work.
        lifecycleScope.launch(Dispatchers.IO, block = SignInTask(name, pass, this))
    }

    /**
     * Called from the Facebook callback when authentication succeeds.
     */
    fun completeSignIn() {
        if (onComplete == null) {
            // With no listener registered, the user is taken to the menu activity at the
            // configured start screen.
            ActivityLauncher.launchMenuActivity(this, PortalSettings.getStartScreen())
        }
        else {
            onComplete?.done(true)
            // Cleared after use so a later back press cannot report a second result.
            onComplete = null
        }

        super.finish()
    }

    /**
     * Safe to call from any dispatcher because the UI changes are moved to Main; it restores the
     * Submit label and hides the progress bar.
     */
    suspend fun showError(errorDesc: String) {
        withContext(Dispatchers.Main) {
            signInButton.isEnabled = true
            signInButton.text = getString(R.string.Submit)
            logInProgress.visibility = View.GONE
            Snackbar.make(findViewById(R.id.root), errorDesc, BaseTransientBottomBar.LENGTH_LONG).show()
        }
    }

    override fun onBackPressed() {
        // Reports a cancelled sign-in to any waiting listener before normal back handling closes
        // the screen.
        if (onComplete != null) {
            onComplete?.done(false)
            onComplete = null
        }

        super.onBackPressed()
    }
}
