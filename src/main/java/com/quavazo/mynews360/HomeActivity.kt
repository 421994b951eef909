/*
 * Downloads the navigation items' icons off the main thread, then has HomeScreenBuilder inflate
 * the grid of blocks from them and adds the grid under mainLayout. The builder's onResume runs
 * only once the grid exists, tracked by blocksReady. Blocks report clicks through
 * OnBlockClickedListener, and onBlockClicked maps the clicked item's type and data to the screen
 * to open, along with its extras.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.util.LongSparseArray
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quavazo.mynews360.api.NavItem.NavItemType
import com.quavazo.mynews360.api.NavItem.NavItemType.CATEGORY
import com.quavazo.mynews360.api.NavItem.NavItemType.CUSTOM_LINK
import com.quavazo.mynews360.api.NavItem.NavItemType.CUSTOM_PAGE
import com.quavazo.mynews360.api.NavItem.NavItemType.LIST_HEADER
import com.quavazo.mynews360.api.NavItem.NavItemType.PHOTOS
import com.quavazo.mynews360.api.NavItem.NavItemType.PROMOTION
import com.quavazo.mynews360.api.NavItem.NavItemType.SUBCATEGORY
import com.quavazo.mynews360.api.NavItem.NavItemType.VIDEOS
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.Download
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.HomeScreenBuilder
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The 360 start screen: the trending news above the grid of blocks
 * (e-editions, overviews, categories, photos, videos, weather, perks, links, puzzles).
 * A block's click opens its screen.
 */
class HomeActivity : MyNewsActivity(),
        HomeScreenFragment.OnBlockClickedListener {

    private lateinit var builder: HomeScreenBuilder
    /**
     * It stays false until the grid is added, which keeps onResume from calling the builder before
     * there is a grid.
     */
    private var blocksReady = false     // The grid is inflated with the navigation items' images.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)

        builder = HomeScreenBuilder(this)

        // The navigation items' own images decide some blocks: get them first, then lay the blocks out.
        lifecycleScope.launch {
            // lifecycleScope runs on the main thread, so only the download moves to IO; if the
            // activity is destroyed during the download, the coroutine is cancelled and no grid is
            // added.
            val images = withContext(Dispatchers.IO) { downloadNavImages() }
            findViewById<ViewGroup>(R.id.mainLayout).addView(builder.inflate(images),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            blocksReady = true
            // If the activity is already resumed, its onResume ran while blocksReady was false, so
            // the builder is resumed here. Otherwise the coming onResume does it, which makes one
            // call per resume either way.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                builder.onResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (blocksReady) {
            builder.onResume()
        }
    }

    // The images of the navigation items that have one, by item id (blocking).
    private fun downloadNavImages(): LongSparseArray<ByteArray> {
        val images = LongSparseArray<ByteArray>()
        // A null item list gives an empty map. Items with a blank icon path or a failed download
        // are left out, and a later item with the same id replaces the earlier one.
        MyNewsApp.NavItems?.forEach {
            if (!it.iconPath.isNullOrBlank()) {
                val image = Download.stream(it.iconPath, DownloadOptions.checkDisc())
                if (image != null) {
                    images.put(it.id, image)
                }
            }
        }
        return images
    }

    override fun onBlockClicked(data: Bundle) {
        // The puzzle block has no navigation item.
        if (data.getString("blockType") == "Puzzle") {
            ActivityLauncher.launchWithBackstack(this, PuzzleActivity::class.java)
            return
        }

        val bundle = Bundle()
        var activityClass: Class<*>? = null
        // Every block except the puzzle must carry navItemType, since the cast does not accept
        // null.
        when (data.getSerializable("navItemType") as NavItemType) {
            LIST_HEADER -> {
                activityClass = ListHeaderChildSelectActivity::class.java
                bundle.putLong(MyNewsApp.PARENTITEM_ID, data.getLong("navItemId"))
            }
            CATEGORY, SUBCATEGORY -> {
                activityClass = CategoryBlockActivity::class.java
                bundle.putLong(MyNewsApp.PARENTITEM_ID, data.getLong("navItemId"))
                // This is the tracking name that CategoryBlockActivity reads back from its intent
                // with GTracker.from.
                GTracker.for360(Tracking.Name360.CATEGORY, data.getString("navItemTitle")).addTo(bundle)
            }
            PHOTOS -> activityClass = PhotosBlockActivity::class.java
            VIDEOS -> activityClass = VideoActivity::class.java
            PROMOTION -> activityClass = OffersActivity::class.java
            CUSTOM_LINK -> {
                activityClass = WebViewActivity::class.java
                bundle.putString(MyNewsApp.WEB_VIEW_URL, data.getString("navItemLink"))
            }
            CUSTOM_PAGE -> {
                activityClass = WebViewActivity::class.java
                // A custom page's link is relative: it is joined onto the MTS base URL when MTS is
                // enabled, and onto the 360 URL otherwise.
                val url = if (AppMts.isEnabled()) AppMts.getUrlFormatted() else App360.getUrlFormatted()
                bundle.putString(MyNewsApp.WEB_VIEW_URL, Utils.combinePaths(false, url, data.getString("navItemLink")))
            }
            else -> {}
        }
        ActivityLauncher.launchWithBackstack(this, activityClass, bundle)
    }

    override fun onWeatherBlockClicked(weatherNavigationEnabled: Boolean) {
        // When weather navigation is off, the click does nothing.
        if (weatherNavigationEnabled) {
            ActivityLauncher.launchWithBackstack(this, ForcastActivity::class.java)
        }
    }

    override fun onEEditionBlockClicked(publicationId: String?, rundate: String?) {
        val bundle = Bundle()
        bundle.putString(MyNewsApp.PUBLICATION_ID, publicationId)
        // A null rundate makes the reader use the publication's latest rundate.
        bundle.putString(MyNewsActivity.RUNDATE, rundate)
        ActivityLauncher.launchWithBackstack(this, EEditionReaderActivity::class.java, bundle)
    }
}
