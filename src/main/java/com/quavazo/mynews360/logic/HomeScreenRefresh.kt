package com.quavazo.mynews360.logic

import android.view.ViewGroup
import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.R
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * Lays out the home screen's blocks the first time, then again whenever there is a new e-edition.
 *
 * @param hasNewEEdition True when a publication has a rundate that the screen does not show yet
 * @param builder The home screen's builder
 */
internal class HomeScreenRefresh(
    private val hasNewEEdition: AtomicReference<Boolean?>,
    private val builder: HomeScreenBuilder,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs on the main thread, because NewEEditionCheck switches to Dispatchers.Main, and it
     * touches the home screen's views.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // redraw() refuses until the blocks were drawn once: the first layout is done here
        val blockHolder = builder._context.findViewById<ViewGroup>(R.id.homeBlocks)
        if (blockHolder == null || blockHolder.childCount == 0) {
            builder.layoutBlocks()
            // the rundates now shown, so that only a newer e-edition lays the blocks out again
            MyNewsApp.getPublisher(true).latestPublications?.forEach {
                // Same key form as NewEEditionCheck's "${it.id}${it.latestRundate}". Changing one
                // without the other makes every check see a new e-edition.
                builder._rundates.add(it.id + it.latestRundate)
            }
        } else if (hasNewEEdition.get() == true) {
            builder.redraw()
        }
    }
}
