/*
 * Checks the sign-up values, then registers and signs in the user, and reports each result through
 * the activity. It runs as the coroutine body on the IO dispatcher. The checks run in a fixed
 * order, and the first one that fails shows its message and stops the task. After registration it
 * signs in with the same credentials.
 */
package com.quavazo.mynews360

import android.util.Patterns
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.User
import kotlinx.coroutines.CoroutineScope

internal class SignUpTask(
    private val email: String,
    private val password: String,
    private val activity: SignUpActivity,
    private val confirmedPassword: String,
    private val firstName: String,
    private val lastName: String,
    private val enableNotifications: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Verify email and password fields
        // Return indicating fields required if both are not provided
        if (email.isBlank() || (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) || password.isBlank()) {
            val message = MyNewsApp.getReference().getString(R.string.email_password_required)
            activity.showError(message)
            return
        } else if (password.length < 6) {
            val message = MyNewsApp.getReference().getString(R.string.password_too_short)
            activity.showError(message)
            return
        } else if (password != confirmedPassword) {
            val message = MyNewsApp.getReference().getString(R.string.passwords_must_match)
            activity.showError(message)
            return
        } else if (firstName.isBlank() || lastName.isBlank()) {
            val message = MyNewsApp.getReference().getString(R.string.first_last_name_required)
            activity.showError(message)
            return
        }

        // A new DownloadOptions for each attempt means its error field holds only this request's
        // error.
        val options = DownloadOptions()
        val signedUp = activity.registerNewUser(email, password, firstName, lastName, enableNotifications, options)
        var signedIn = false
        if (signedUp) {
            signedIn = User.signIn(email, password)
            if (signedIn) {
                activity.completeSignUp()
            } else {
                // When sign-in fails after registration, signOut is called before the error is
                // reported.
                User.signOut()
            }
        }
        // This handles both a failed registration and a failed sign-in after a successful
        // registration.
        if (!signedUp || !signedIn) {
            // Fall back to a generic message when the server gave no error
            var error = options.PrestelError
            if (error.isNullOrBlank()) {
                error = MyNewsApp.getReference().getString(R.string.unknown_signup_error)
            }
            activity.showError(error)
        }
    }
}
