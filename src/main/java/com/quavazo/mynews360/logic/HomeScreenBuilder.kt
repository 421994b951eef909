/*
 * Builds the home screen as a grid of fragment blocks and recreates them on each layout: e-edition
 * publication blocks first, then optional per-publication overview blocks, then one block per
 * qualifying navigation item in NavItems order, then an optional puzzles block. inflate must run
 * before any layout, because it creates the root view, stores the custom image map and derives the
 * half and full block sizes from the screen width. layoutBlocks rebuilds the shared blocks list,
 * and drawBlocks places those blocks in horizontal rows through one fragment transaction. redraw
 * is refused until a draw has finished, which the _redrawReady flag tracks.
 */
package com.quavazo.mynews360.logic

import android.graphics.Bitmap
import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quavazo.mynews360.BlockFragment
import com.quavazo.mynews360.BlockType
import com.quavazo.mynews360.EEditionBlockFragment
import com.quavazo.mynews360.HomeScreenFragment
import com.quavazo.mynews360.HomeScreenPhotoBlockFragment
import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.OverviewBlock_LargeImage
import com.quavazo.mynews360.OverviewBlock_SmallImages
import com.quavazo.mynews360.R
import com.quavazo.mynews360.VideoBlockFragment
import com.quavazo.mynews360.WeatherBlock
import com.quavazo.mynews360.api.NavItem
import com.quavazo.mynews360.api.Publication
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("JoinDeclarationAndAssignment")
class HomeScreenBuilder(internal val _context: FragmentActivity) {

    /**
     * Holds one entry per publication, made from its id followed by its latest rundate, and filled
     * by redraw. Nothing in this class clears it, so entries build up across redraws.
     */
    internal val _rundates = ArrayList<String>()
    private val TAG = ":HomeScreenBuilder:"

    private lateinit var _mainView: View
    /**
     * Is false until drawBlocks finishes, and drawBlocks sets it back to false while it rebuilds,
     * so redraw cannot run against a half-built layout.
     */
    private var _redrawReady = false

    /**
     * Maps nav item ids to raw image bytes. Having an entry is what makes subcategory, custom
     * link, custom page and list header items qualify, and for photo and video blocks the bytes
     * take precedence over bundled drawables.
     */
    private var _customNavImages = LongSparseArray<ByteArray>()
    private val blocks = ArrayList<HomeScreenFragment>()
    /**
     * Both sizes stay zero until inflate computes them from the screen width.
     */
    private var halfBlockSize = 0
    private var fullBlockSize = 0
    private var _homeScreenSpacing = 0
    private var _blockHolder: ViewGroup? = null
    /**
     * Nothing in this class ever changes it from true, so only the zip code check can hide the
     * weather block.
     */
    private var showWeatherBlock = true

    /**
     * Maps the integer portal setting to a layout. Any other value, including the default 0 read
     * in layoutBlocks, takes the same path as ALL_SMALL_BLOCKS.
     */
    private enum class PublicationBlockStyle(val settingValue: Int) {
        ALL_SMALL_BLOCKS(1),
        FIRST_LARGE_BLOCK(2),
        ALL_LARGE_BLOCKS(3),
        LEGACY(4)
    }
    /**
     * NONE matches the default of 0 used when reading the setting, so overview blocks appear only
     * when configured. An unknown value adds no overview blocks at all.
     */
    private enum class OverviewBlockStyle(val settingValue: Int) {
        NONE(0),
        LARGE_IMAGE_SMALL_BLOCK(1),
        LARGE_IMAGE_LARGE_BLOCK(2),
        SMALL_IMAGE_SMALL_BLOCK(3),
        SMALL_IMAGE_LARGE_BLOCK(4)
    }

    fun onResume() {
        updateHomeScreen(false)
    }

    private fun updateHomeScreen(weatherOnly: Boolean) {
        // Runs on the IO dispatcher inside the activity's lifecycleScope, so the work is cancelled
        // once the activity is destroyed. It receives this builder and the weatherOnly flag.
        _context.lifecycleScope.launch(Dispatchers.IO, block = NewEEditionCheck(weatherOnly, this))
    }

    /**
     * Returns false and does nothing before the first completed draw. Otherwise it lays out all
     * blocks again and records a rundate key for each publication.
     */
    fun redraw(): Boolean {
        if (!_redrawReady)
            return false
        layoutBlocks()
        val eEditionPublications: List<Publication> = MyNewsApp.getPublisher(true).latestPublications ?: emptyList()
        for (pub in eEditionPublications) {
            _rundates.add(pub.id + pub.latestRundate)

        }
        return true
    }

    fun inflate(images: LongSparseArray<ByteArray>): View {
        val inflater = _context.layoutInflater
        _mainView = inflater.inflate(R.layout.publication_builder, null, false)
        _homeScreenSpacing = _context.resources.getDimension(R.dimen.home_screen_block_spacing).toInt()
        // The half size is half the screen width minus one spacing and a 2-dip allowance. For
        // example, with a width of 1080, a spacing of 16 and a dip allowance of 6, half is 540 -
        // 22 = 518 and full is 518 * 2 + 16 = 1052. A full block therefore matches two half blocks
        // plus the gap between them.
        halfBlockSize = (Device.getScreenSize().width * .50f).toInt() - (_homeScreenSpacing  + Device.getDIPInt(2))
        fullBlockSize = halfBlockSize * 2 + _homeScreenSpacing
        _customNavImages = images
        return _mainView
    }

    /**
     * Looks up a bundled drawable by title. It first swaps in an app-specific title if the
     * lowercased name is a key in that table, then lowercases the name and turns spaces into
     * underscores, so "Local News" becomes "local_news". It returns a square of half the screen
     * width, or null when no drawable is found or scaling fails.
     */
    private fun getCategoryBitmap(catName: String): Bitmap? {
        var mCatName = catName
        mCatName = if (MyNewsApp.hmAppSpecificNaveItemTitles != null
            && MyNewsApp.hmAppSpecificNaveItemTitles!!.containsKey(mCatName
                .lowercase(Locale.ROOT))
        ) MyNewsApp.hmAppSpecificNaveItemTitles!![mCatName
            .lowercase(Locale.ROOT)]!! else catName

        val resId = Utils.getDrawableId(mCatName.lowercase(Locale.ROOT).replace(" ", "_"))
        // Only a non-negative id is treated as a resource that was found.
        if (resId > -1) {
            return try {
                val dim = (Device.getScreenSize().width/2.0f).toInt()
                Image.getScaledBitmap(_context.resources, resId, dim, dim)
            } catch (oom: OutOfMemoryError) {
                Utils.log_e(TAG, "OOM: " + oom.message, false)
                null
            } catch (ex: Exception) {
                Utils.log_e(TAG, "Ex: " + ex.message, ex, false)
                null
            }
        }
        return null
    }

    internal fun layoutBlocks() {
        // The list is cleared first so that every layout starts empty. Creation order below is the
        // grid order.
        blocks.clear()

        val blockStyle = PortalSettings.getUnsortedInt(
            if(Device.isTablet())
                PortalSettings.UnsortedPortalSetting.EEDITION_BLOCKS_STYLE_TABLET.value
            else
                PortalSettings.UnsortedPortalSetting.EEDITION_BLOCKS_STYLE_PHONE.value, 0)
        createPublicationBlocks(blockStyle)
        createPublicationOverviewBlocks()

        for (item: NavItem in MyNewsApp.NavItems) {
            if (isValidHomeScreenItem(item))
                createNavItemBlock(item)
        }

        // Create Puzzles Block
        if (shouldDrawPuzzlesBlock()) {
            createPuzzleBlock()
        }

        // Gives the last block a double height when it would otherwise sit alone in a half-width
        // slot. With small blocks, an odd count leaves the last block alone: five blocks give rows
        // of 2, 2 and 1. Under FIRST_LARGE_BLOCK the first publication fills a row by itself, so
        // an even count leaves the last block alone, unless other full-width blocks change the
        // pairing. One large plus three small blocks gives rows of 1, 2 and 1.
        if ((blockStyle == PublicationBlockStyle.FIRST_LARGE_BLOCK.settingValue && blocks.isNotEmpty() && blocks.last() !is EEditionBlockFragment && (blocks.size % 2 == 0))
            || (blockStyle != PublicationBlockStyle.FIRST_LARGE_BLOCK.settingValue && blocks.size % 2 != 0)) {
            (blocks[blocks.size - 1]).setSize(halfBlockSize, (halfBlockSize * 2) + _homeScreenSpacing)
        }

        drawBlocks()
    }

    private fun createPublicationBlocks(blockStyle: Int) {

        val eEditionPublications: List<Publication> = MyNewsApp.getPublisher(true).latestPublications ?: emptyList()
        var count = 0
        // count is the publication's index, so under FIRST_LARGE_BLOCK only the first publication
        // gets the full size.
        for (pub in eEditionPublications) {
            var width: Int
            var height: Int
            var numCols: Int

            if (blockStyle == PublicationBlockStyle.ALL_SMALL_BLOCKS.settingValue) {
                width = halfBlockSize
                height = halfBlockSize
                numCols = 2
            } else if (blockStyle == PublicationBlockStyle.FIRST_LARGE_BLOCK.settingValue) {
                if (count == 0) {
                    width = fullBlockSize
                    height = fullBlockSize
                    numCols = 1
                } else {
                    width = halfBlockSize
                    height = halfBlockSize
                    numCols = 2
                }
            } else if (blockStyle == PublicationBlockStyle.ALL_LARGE_BLOCKS.settingValue) {
                width = fullBlockSize
                height = fullBlockSize
                numCols = 1
            } else if (blockStyle == PublicationBlockStyle.LEGACY.settingValue) {
                width = fullBlockSize
                // LEGACY makes each publication about one screen tall: the screen height minus a
                // spacing above and below.
                height = Device.getScreenSize().height - (2 * _homeScreenSpacing)
                numCols = 1
            } else {
                width = halfBlockSize
                height = halfBlockSize
                numCols = 2
            }
            // newInstance takes height before width.
            val block = EEditionBlockFragment.newInstance(pub.name, pub.id, pub.latestRundate, height, width)
            block.setNumberOfColumns(numCols)
            blocks.add(block)
            count += 1
        }
    }

    private fun createPublicationOverviewBlocks() {
        val blockStyle = PortalSettings.getUnsortedInt(
            if(Device.isTablet())
                PortalSettings.UnsortedPortalSetting.OVERVIEW_BLOCKS_STYLE_TABLET.value
            else
                PortalSettings.UnsortedPortalSetting.OVERVIEW_BLOCKS_STYLE_PHONE.value, 0)
        if (blockStyle == OverviewBlockStyle.NONE.settingValue)
            return

        val eEditionPublications: List<Publication> = MyNewsApp.getPublisher(true).latestPublications ?: emptyList()
        for (pub in eEditionPublications) {
            // Publications without sections are skipped.
            if (pub.sections == null || pub.sections.size == 0)
                continue // avoid adding an empty overview block

            if (blockStyle == OverviewBlockStyle.LARGE_IMAGE_SMALL_BLOCK.settingValue) {
                val block = OverviewBlock_LargeImage.newInstance(halfBlockSize, pub.id)
                block.setNumberOfColumns(2)
                blocks.add(block)
            } else if (blockStyle == OverviewBlockStyle.LARGE_IMAGE_LARGE_BLOCK.settingValue) {
                val block = OverviewBlock_LargeImage.newInstance(fullBlockSize, pub.id)
                block.setNumberOfColumns(1)
                blocks.add(block)
            } else if (blockStyle == OverviewBlockStyle.SMALL_IMAGE_SMALL_BLOCK.settingValue) {
                val block = OverviewBlock_SmallImages.newInstance(halfBlockSize, pub.id, 2)
                block.setNumberOfColumns(2)
                blocks.add(block)
            } else if (blockStyle == OverviewBlockStyle.SMALL_IMAGE_LARGE_BLOCK.settingValue) {
                val block = OverviewBlock_SmallImages.newInstance(fullBlockSize, pub.id, 1)
                block.setNumberOfColumns(1)
                blocks.add(block)
            }
        }
    }

    private fun isValidHomeScreenItem(navItem: NavItem): Boolean {
        // Any item whose parent is a list header is rejected here, whatever its own type.
        if (navItem.hasParentId()) {
            for (parentItem: NavItem in MyNewsApp.NavItems) {
                if (parentItem.id == navItem.getParentId()
                    && parentItem.type == NavItem.NavItemType.LIST_HEADER.type) {
                    return false
                }
            }
        }

        val type = navItem.type
        if (type == NavItem.NavItemType.CATEGORY.type) {
            // A category qualifies only at top level and with a title. Subcategories need a title
            // and a custom image.
            return navItem.title.isNotEmpty()
                    && !navItem.hasParentId()
        } else if (type == NavItem.NavItemType.SUBCATEGORY.type) {
            return navItem.title.isNotEmpty()
                    && _customNavImages[navItem.id] != null
        } else if (type == NavItem.NavItemType.PHOTOS.type) {
            return !AppMts.PhotosExcluded()
        } else if (type == NavItem.NavItemType.VIDEOS.type) {
            return !AppMts.VideosExcluded()
        } else if (type == NavItem.NavItemType.PROMOTION.type) {
            return shouldDrawPerksBlock()
        } else if (type == NavItem.NavItemType.WEATHER.type) {
            return shouldDrawWeatherBlock()
        } else if (type == NavItem.NavItemType.CUSTOM_LINK.type) {
            return _customNavImages[navItem.id] != null
        } else if (type == NavItem.NavItemType.CUSTOM_PAGE.type) {
            return _customNavImages[navItem.id] != null
        } else if (type == NavItem.NavItemType.LIST_HEADER.type) {
            return shouldDrawListHeaderBlock(navItem)
        }
        // Unrecognised types get no block.
        return false
    }

    private fun shouldDrawPerksBlock(): Boolean {
        return User.isSignedIn()
    }

    private fun shouldDrawWeatherBlock(): Boolean {
        return PortalSettings.getZipCode().isNotEmpty()
                && showWeatherBlock
    }

    private fun shouldDrawPuzzlesBlock(): Boolean {
        return AppConfig.getInstance(_context).showPuzzles
    }

    private fun shouldDrawListHeaderBlock(headerItem: NavItem): Boolean {
        // A header qualifies only when it has a custom image and at least one of its children also
        // has one.
        if (_customNavImages[headerItem.id] != null) {
            for (childItem: NavItem in MyNewsApp.NavItems) {
                if (childItem.getParentId() == headerItem.id
                    && _customNavImages.get(childItem.id) != null) {
                    return true
                }
            }
        }
        return false
    }

    private fun createNavItemBlock(navItem: NavItem) {
        val type = navItem.type

        // Both category types go through createCategoryBlock. There, the parent id decides whether
        // the bundle says CATEGORY or SUBCATEGORY.
        if (type == NavItem.NavItemType.CATEGORY.type || type == NavItem.NavItemType.SUBCATEGORY.type) {
            createCategoryBlock(navItem)
        } else if (type == NavItem.NavItemType.PHOTOS.type) {
            createPhotosBlock(navItem)
        } else if (type == NavItem.NavItemType.VIDEOS.type) {
            createVideosBlock(navItem)
        } else if (type == NavItem.NavItemType.WEATHER.type) {
            createWeatherBlock()
        } else if (type == NavItem.NavItemType.PROMOTION.type) {
            createPerksBlock()
        } else if (type == NavItem.NavItemType.CUSTOM_LINK.type) {
            createCustomBlock(navItem)
        } else if (type == NavItem.NavItemType.CUSTOM_PAGE.type) {
            createCustomBlock(navItem)
        } else if (type == NavItem.NavItemType.LIST_HEADER.type) {
            createListHeaderBlock(navItem)
        }
    }

    private fun createCategoryBlock(navItem: NavItem) {
        val data = Bundle()
        data.putSerializable("navItemType", if (navItem.hasParentId()) NavItem.NavItemType.SUBCATEGORY else NavItem.NavItemType.CATEGORY)

        var articleCount = 0
        // An unread count is computed only for a title equal to "breaking news", ignoring case.
        // Each story id is compared with each read story id as a string. Ten stories with three
        // read give a badge of 7. Every other category shows 0.
        if (navItem.stories != null && navItem.title.equals("breaking news", ignoreCase = true)) {
            var readCount = 0
            for(story in navItem.stories) {
                for (readStory in MyNewsApp.getListOfReadStories())
                    if (story.getId() == readStory.storyId.toString())
                        readCount++
            }
            articleCount = navItem.stories.size - readCount
        }
        data.putLong("navItemId", navItem.id)
        data.putString("navItemTitle", navItem.title)
        blocks.add(createGenericBlock(navItem.title, articleCount, data, BlockType.CATEGORY, navItem.id))
    }

    private fun createPuzzleBlock() {
        val data = Bundle()
        data.putString("blockType", "Puzzle")
        blocks.add(createGenericBlock("Puzzles", 0, data, BlockType.PUZZLE, null))
    }

    private fun createPerksBlock() {
        val data = Bundle()
        data.putSerializable("navItemType", NavItem.NavItemType.PROMOTION)
        blocks.add(createGenericBlock("SUBSCRIBER PERKS", 0, data, BlockType.PERKS, null))
    }

    private fun createWeatherBlock() {
        val block = WeatherBlock.newInstance(halfBlockSize, halfBlockSize)
        block.setNumberOfColumns(2)
        blocks.add(block)
    }

    private fun createGenericBlock(
        title: String,
        count: Int,
        data: Bundle,
        type: BlockType,
        navItemId: Long?
    ): BlockFragment {
        // Generic blocks are always half-size squares and always take one of two column slots.
        val block = BlockFragment.newInstance(title, halfBlockSize, halfBlockSize, count, data, type, navItemId)
        block.setNumberOfColumns(2)
        return block
    }

    private fun createPhotosBlock(navItem: NavItem) {
        val data = Bundle()
        data.putSerializable("navItemType", NavItem.NavItemType.PHOTOS)

        val imageData = _customNavImages[navItem.id]
        // Custom image bytes scaled to the half size are preferred. Otherwise the bundled drawable
        // for the title is used, and that may be null.
        val image = if (imageData != null) Image.getScaledBitmap(imageData, halfBlockSize, halfBlockSize) else getCategoryBitmap(navItem.title)

        val block = HomeScreenPhotoBlockFragment.newInstance(image, halfBlockSize, halfBlockSize, data)
        block.setNumberOfColumns(2)
        blocks.add(block)
    }

    private fun createVideosBlock(navItem: NavItem) {
        val data = Bundle()
        data.putSerializable("navItemType", NavItem.NavItemType.VIDEOS)

        val imageData = _customNavImages[navItem.id]
        val image = if (imageData != null) Image.getScaledBitmap(imageData, halfBlockSize, halfBlockSize) else getCategoryBitmap(navItem.title)

        val block = VideoBlockFragment.newInstance(image, halfBlockSize, halfBlockSize, data)
        block.setNumberOfColumns(2)
        blocks.add(block)
    }

    private fun createCustomBlock(navItem: NavItem) {
        val data = Bundle()
        data.putSerializable("navItemType", NavItem.NavItemType.valueOf(navItem.type))

        data.putString("navItemLink", navItem.link)
        blocks.add(createGenericBlock(navItem.title, 0, data, BlockType.CUSTOM, navItem.id))
    }

    private fun createListHeaderBlock(headerItem: NavItem) {
        val data = Bundle()
        data.putSerializable("navItemType", NavItem.NavItemType.LIST_HEADER)
        data.putLong("navItemId", headerItem.id)
        blocks.add(createGenericBlock(headerItem.title, 0, data, BlockType.LIST_HEADER, null))
    }

    private fun drawBlocks() {
        // The holder is looked up first because createRow attaches rows to it. Old rows are
        // removed before new ones are built.
        _blockHolder = _mainView.findViewById(R.id.homeBlocks)
        _blockHolder!!.removeAllViews()
        _redrawReady = false

        var nextRow = createRow()
        var colCount = 0

        // One transaction removes every HomeScreenFragment the activity's fragment manager holds,
        // then adds the new blocks. This keeps fragments from the previous layout from lingering,
        // since their container rows are gone.
        val fm = _context.supportFragmentManager
        val ft = fm.beginTransaction()
        // the blocks of an earlier layout go with their rows
        for (old in fm.fragments) {
            if (old is HomeScreenFragment)
                ft.remove(old)
        }

        for (block in blocks) {
            // The second block in a row gets a left margin, which gives the gap between the two
            // columns.
            if (colCount == 1) {
                block.setSetLeftMargin(true)
            }
            if (block is WeatherBlock) {
                // The weather block is added with a tag, so it can be found again by tag in the
                // fragment manager.
                ft.add(nextRow.id, block, "weatherBlock")
            } else {
                ft.add(nextRow.id, block)
            }
            colCount++
            // start a new row once this one is full or the block spans the whole width
            if (block.getNumberOfColumns() == 1 || colCount == 2) {
                nextRow = createRow()
                colCount = 0
            }
        }
        // Committing after the state is saved would throw IllegalStateException, so in that case
        // the transaction is dropped: no blocks are swapped, yet the ready flag is still set
        // below.
        if (!fm.isStateSaved)
            ft.commit()

        _redrawReady = true
    }

    private fun createRow(): LinearLayout {
        val row = LinearLayout(_context)
        // Each row gets a generated id so the fragment transaction can use it as a container.
        row.id = ViewCompat.generateViewId()
        row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        row.orientation = LinearLayout.HORIZONTAL
        (row.layoutParams as LinearLayout.LayoutParams).setMargins(0, _homeScreenSpacing, 0, 0)
        // Rows are attached only once the holder is known. drawBlocks looks it up before creating
        // its first row.
        if (_blockHolder != null) {
            _blockHolder!!.addView(row)
        }
        return row
    }
}
