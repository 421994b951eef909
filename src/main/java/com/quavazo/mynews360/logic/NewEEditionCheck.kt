/*
 * Implements the suspend (CoroutineScope) -> Unit function type, so it can be handed straight to a
 * coroutine builder; the builder's _rundates are read here but not changed.
 */
package com.quavazo.mynews360.logic

import com.quavazo.mynews360.MyNewsApp
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks every publication for a rundate not yet shown, then updates the home screen on the main thread
internal class NewEEditionCheck(
    private val weatherOnly: Boolean,
    private val builder: HomeScreenBuilder,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val hasNewEEdition = AtomicReference<Boolean?>(false)

        // In weather-only mode nothing is checked and HomeScreenRefresh never runs.
        if(weatherOnly)
        {
            return
        }
        val publisher = MyNewsApp.getPublisher(true)
        publisher.publications?.forEach {
            it.downloadRundates()
            // Entries are the id and rundate joined with no separator, for example id 12 and
            // rundate R5 give "12R5"; a single unmatched publication is enough to set the flag.
            if (!builder._rundates.any { r ->
                    r == "${it.id}${it.latestRundate}"
                }) {
                hasNewEEdition.set(true)
            }
        }
        withContext(Dispatchers.Main, HomeScreenRefresh(hasNewEEdition, builder))
    }
}
