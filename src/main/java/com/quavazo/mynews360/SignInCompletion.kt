package com.quavazo.mynews360

import kotlinx.coroutines.CoroutineScope

/**
 * Complete the sign-in on the main thread, once the user is signed in.
 *
 * @param activity The sign-in screen that finishes
 */
internal class SignInCompletion(
    private val activity: SignInActivity
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs in the caller's context; SignInTask calls it on Dispatchers.Main.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.completeSignIn()
    }
}
