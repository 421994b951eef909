/*
 * Runs one sign-in attempt as the suspend block that SignInActivity launches on the IO dispatcher.
 * Blank input is rejected locally; otherwise User.signIn decides the outcome. Failures are
 * reported through activity.showError, and success runs SignInCompletion on the main dispatcher.
 */
package com.quavazo.mynews360

import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.User

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Attempt to sign in the user.
 *
 * @param username The username to sign in with
 * @param password The password to sign in with
 */
internal class SignInTask(
    private val username: String,
    private val password: String,
    private val activity: SignInActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // An empty or whitespace-only field never reaches User.signIn; a password of "   ", for
        // example, gets the invalid-credentials message at once.
        if (username.isBlank() || password.isBlank()) {
            var errorDesc = if (AppMts.isEnabled()) {
                MyNewsApp.getReference().getString(R.string.invalid_email_or_password)
            } else {
                MyNewsApp.getReference().getString(R.string.invalid_username_or_password)
            }
            activity.showError(errorDesc)
            return
        }

        if (User.signIn(username, password)) {
            // This method runs on IO, so the completion block is moved to the main dispatcher.
            withContext(Dispatchers.Main, SignInCompletion(activity))
        }
        else
        {
            // A rejected attempt calls User.signOut, then shows the same message as blank input,
            // worded for email or username by AppMts.isEnabled.
            User.signOut()
            var errorDesc = if (AppMts.isEnabled()) {
                MyNewsApp.getReference().getString(R.string.invalid_email_or_password)
            } else {
                MyNewsApp.getReference().getString(R.string.invalid_username_or_password)
            }
            activity.showError(errorDesc)
        }
    }
}
