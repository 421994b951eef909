/*
 * Shows the child navigation items of one parent item as a grid of block fragments, two to a row,
 * and opens the matching screen when a block is tapped. onCreate reads the parent id from the
 * intent and keeps the app's nav items with that parent id. It loads and scales each item's icon
 * and passes the item to createNavItemBlock, which picks a builder by type and appends the
 * fragment to the shared blocks list. drawBlocks then adds the built blocks to horizontal rows
 * from createRow in one fragment transaction, so every block must be built before it runs. Taps
 * come back through onBlockClicked, which reads the "navItemType" and other keys the builders put
 * in each block's Bundle.
 */
package com.quavazo.mynews360

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.quavazo.mynews360.api.NavItem
import com.quavazo.mynews360.api.NavItem.NavItemType
import com.quavazo.mynews360.api.NavItem.NavItemType.CATEGORY
import com.quavazo.mynews360.api.NavItem.NavItemType.CUSTOM_LINK
import com.quavazo.mynews360.api.NavItem.NavItemType.CUSTOM_PAGE
import com.quavazo.mynews360.api.NavItem.NavItemType.LIST_HEADER
import com.quavazo.mynews360.api.NavItem.NavItemType.PHOTOS
import com.quavazo.mynews360.api.NavItem.NavItemType.PROMOTION
import com.quavazo.mynews360.api.NavItem.NavItemType.SUBCATEGORY
import com.quavazo.mynews360.api.NavItem.NavItemType.VIDEOS
import com.quavazo.mynews360.databinding.ActivityListHeaderChildSelectBinding
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.Device
import com.quavazo.mynews360.logic.Download
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Image
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Utils

class ListHeaderChildSelectActivity : MyNewsActivity(),
        HomeScreenFragment.OnBlockClickedListener {

    private lateinit var binding:ActivityListHeaderChildSelectBinding
    /**
     * Edge length in pixels of every square block; it stays 0 until onCreate computes it, so the
     * builders must run after that.
     */
    private var imageSize: Int = 0
    /**
     * The default 4 is replaced in onCreate by the dimension resource; the value is used both as
     * each row's top margin and inside imageSize.
     */
    private var spacing: Int = 4
    /**
     * Filled in nav item order by the builders and read once by drawBlocks, so the order of this
     * list is the order of the grid.
     */
    private val blocks = ArrayList<HomeScreenFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListHeaderChildSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With the -1 default for a missing extra, only items whose parentId equals -1 pass the
        // filter below.
        val parentItemId = intent.getLongExtra("com.quavazo.mynews360.ParentItemId", -1)
        spacing =
            resources.getDimension(R.dimen.home_screen_block_spacing).toInt()

        // Empties the container so the rows added by drawBlocks are the only content.
        binding.llBlocks.removeAllViews()

        // Half the screen width minus the spacing and 2 dip, so two blocks fit side by side: with
        // width 1080, spacing 12 and a getDIPInt(2) result of 6, the size is 540 - 18 = 522.
        imageSize = (Device.getScreenSize().width * 0.5f).toInt() -
                (spacing + Device.getDIPInt(2))

        MyNewsApp.NavItems
            .filter { it.parentId == parentItemId }
            .forEach {
                val downloadOptions = DownloadOptions.checkDisc()
                downloadOptions.saveResponse()
                val backgroundImage = Download.stream(it.iconPath, downloadOptions)
                // an item without its image (none, or not downloaded) still has its block
                val scaledBmp = if (backgroundImage != null) Image.getScaledBitmap(backgroundImage, imageSize, imageSize) else null
                createNavItemBlock(it, scaledBmp)
            }

        drawBlocks()
    }

    override fun getTrackingName(): GTracker {
        return GTracker.for360(Tracking.Name360.LIST_HEADER_CHILD_SELECT)
    }

    /**
     * The item's type string is compared with each enum's type value; an item of any other type,
     * LIST_HEADER included, gets no block and is skipped.
     */
    private fun createNavItemBlock(navItem: NavItem, backgroundImage: Bitmap?) {
        val type = navItem.type
        if (type == CATEGORY.type || type == SUBCATEGORY.type) {
            createCategoryBlock(navItem)
        } else if (type == PHOTOS.type) {
            createPhotosBlock(backgroundImage)
        } else if (type == VIDEOS.type) {
            createVideosBlock(backgroundImage)
        } else if (type == NavItem.NavItemType.WEATHER.type) {
            createWeatherBlock()
        }else if (type == PROMOTION.type) {
            createPerksBlock()
        } else if (type == CUSTOM_LINK.type || type == CUSTOM_PAGE.type) {
            createCustomBlock(navItem)
        }

    }

    private fun createCategoryBlock(navItem: NavItem) {
        val data = Bundle()
        // An item that has a parent id is tagged SUBCATEGORY, otherwise CATEGORY; onBlockClicked
        // treats both the same.
        data.putSerializable("navItemType",
            if (navItem.hasParentId())
                SUBCATEGORY
            else
                CATEGORY
        )
        var numberOfNewStories = 0

        val stories = navItem.stories
        // Only an item titled "Breaking News", matched without regard to case, shows a count;
        // every other category block shows 0.
        if (stories != null && navItem.title.equals("Breaking News", ignoreCase = true)) {
            // Count the stories already read, then turn that into the unread count.
            for (s in stories) {
                val readStories = MyNewsApp.getListOfReadStories()
                for (ri in readStories) {
                    if (s.getId() == ri.storyId.toString()) {
                        numberOfNewStories++
                    }
                }
            }
            // For example, 10 stories with 3 matching read entries give 7 new stories; a story
            // matched by two read entries is subtracted twice.
            numberOfNewStories = stories.size - numberOfNewStories
        }
        // onBlockClicked reads these two keys for CATEGORY and SUBCATEGORY blocks.
        data.putLong("navItemId", navItem.id)
        data.putString("navItemTitle", navItem.title)
        blocks.add(createGenericBlock(
            navItem.title,
            numberOfNewStories,
            data,
            BlockType.CATEGORY,
            navItem.id))
    }


    /**
     * A fixed label, zero count and null item id; a tap reaches OffersActivity through the
     * PROMOTION type.
     */
    private fun createPerksBlock() {
        val data = Bundle()
        data.putSerializable("navItemType",
            PROMOTION
        )
        blocks.add(createGenericBlock(
            "SUBSCRIBER PERKS",
            0,
            data,
            BlockType.PERKS,
            null))
    }

    /**
     * No Bundle is passed, so taps on this block arrive through onWeatherBlockClicked instead of
     * onBlockClicked.
     */
    private fun createWeatherBlock() {
        val weatherBlock =
            WeatherBlock.newInstance(
                imageSize,
                imageSize
            )
        weatherBlock.numberOfColumns = 2
        blocks.add(weatherBlock)
    }

    private fun createGenericBlock(
        blockText: String,
        newStoriesCount: Int,
        data: Bundle,
        blockType: BlockType,
        itemId: Long?
    ): BlockFragment {
        val block =
            BlockFragment.newInstance(
                blockText,
                imageSize,
                imageSize,
                newStoriesCount,
                data,
                blockType,
                itemId
            )
        // A value of 2 lets drawBlocks put this block in a row beside another; a block set to 1
        // ends its row alone.
        block.numberOfColumns = 2
        return block
    }

    /**
     * The bitmap may be null when the icon could not be loaded.
     */
    private fun createPhotosBlock(backgroundImage: Bitmap?) {
        val data = Bundle()
        data.putSerializable("navItemType",
            PHOTOS
        )
        val block =
            HomeScreenPhotoBlockFragment.newInstance(
                backgroundImage,
                imageSize,
                imageSize,
                data
            )
        block.numberOfColumns = 2
        blocks.add(block)
    }

    private fun createVideosBlock(backgroundImage: Bitmap?) {
        val data = Bundle()
        data.putSerializable("navItemType",
            VIDEOS
        )
        val block =
            VideoBlockFragment.newInstance(
                backgroundImage,
                imageSize,
                imageSize,
                data
            )
        block.numberOfColumns = 2
        blocks.add(block)
    }

    private fun createCustomBlock(navItem: NavItem) {
        val data = Bundle()
        data.putSerializable("navItemType",
            NavItemType.valueOf(navItem.type)
        )
        // onBlockClicked uses this link as a full URL for CUSTOM_LINK and as a path under the base
        // URL for CUSTOM_PAGE.
        data.putString("navItemLink", navItem.link)
        blocks.add(createGenericBlock(
            navItem.title,
            0,
            data,
            BlockType.CUSTOM,
            navItem.id))
    }


    /**
     * Each block goes into the current row, and a new row starts after two blocks or after any
     * one-column block: for blocks A, B and C with two columns each, A and B share the first row
     * and C starts the second.
     */
    private fun drawBlocks() {
        var linearLayout = createRow()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        //Turn the blocks into rows.
        var current = 0
        for (block in blocks) {
            if (block is WeatherBlock) {
                // The tag lets the weather fragment be looked up later with findFragmentByTag.
                transaction.add(linearLayout.id, block, "weatherBlock")
            } else {
                transaction.add(linearLayout.id, block)
            }
            current++
            if (block.numberOfColumns == 1 || current == 2) {
                //The row is full, start a new one.
                current = 0
                linearLayout = createRow()
            }
        }
        // Committing after the state is saved throws IllegalStateException, so in that case the
        // transaction is dropped and no blocks appear.
        if (!fragmentManager.isStateSaved) {
            transaction.commit()
        }
    }

    fun createRow(): LinearLayout {
        val linearLayout = LinearLayout(this)
        // A generated unique id lets transaction.add use this row as a fragment container; the row
        // is attached to llBlocks at once, so the container exists when the transaction runs.
        linearLayout.id = ViewCompat.generateViewId()
        linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.orientation = LinearLayout.HORIZONTAL
        (linearLayout.layoutParams as LinearLayout.LayoutParams).setMargins(0, spacing, 0, 0)
        binding.llBlocks.addView(linearLayout)
        return linearLayout
    }

    /**
     * A fresh Bundle is built for the target screen; for any type not listed, activityClass stays
     * null and null is passed to the launcher.
     */
    override fun onBlockClicked(data: Bundle) {
        val bundle = Bundle()
        // The cast throws if the Bundle has no "navItemType" entry.
        val navItemType = (data.getSerializable("navItemType") as NavItemType)
        var activityClass: Class<*>? = null
        when (navItemType) {
            LIST_HEADER -> {
                activityClass = ListHeaderChildSelectActivity::class.java
                // Reopens this same screen with the tapped item as the new parent, so lists can
                // nest.
                bundle.putLong("com.quavazo.mynews360.ParentItemId", data.getLong("navItemId"))
            }
            CATEGORY, SUBCATEGORY -> {
                activityClass =
                    CategoryBlockActivity::class.java
                bundle.putLong("com.quavazo.mynews360.ParentItemId", data.getLong("navItemId"))
                // The category tracker, named with the block's title, is stored in the Bundle for
                // the next screen.
                GTracker.for360(Tracking.Name360.CATEGORY, data.getString("navItemTitle")).addTo(bundle)
            }
            PHOTOS -> activityClass =
                PhotosBlockActivity::class.java
            VIDEOS -> activityClass = VideoActivity::class.java
            PROMOTION -> activityClass = OffersActivity::class.java
            CUSTOM_LINK -> {
                activityClass = WebViewActivity::class.java
                bundle.putString("com.quavazo.mynews360.WebViewUrl", data.getString("navItemLink"))
            }
            CUSTOM_PAGE -> {
                activityClass = WebViewActivity::class.java
                // The base URL comes from AppMts when it is enabled, otherwise from App360, and
                // the item's link is joined onto it.
                val url = if (AppMts.isEnabled()) AppMts.getUrlFormatted() else App360.getUrlFormatted()
                bundle.putString("com.quavazo.mynews360.WebViewUrl", Utils.combinePaths(
                            false, url, data.getString("navItemLink")))
            }
            else -> {}
        }
        ActivityLauncher.launchWithBackstack(this, activityClass, bundle)
    }

    override fun onWeatherBlockClicked(weatherNavigationEnabled: Boolean) {
        // When the flag is false, a tap on the weather block does nothing.
        if (weatherNavigationEnabled) {
            ActivityLauncher.launchWithBackstack(this, ForcastActivity::class.java)
        }
    }
}
