/*
 * Runs in one of two modes, chosen in onCreate. Without an ALBUM_ID extra and with the portal's
 * photo grid off, it hands the screen to BlockActivityHelper with album sub-categories and
 * forwards resume and pause to it. Otherwise it shows a grid backed by the photos list.
 * loadNextPage downloads on the IO dispatcher, appends to the list and notifies the adapter, while
 * the loading and allLoaded flags allow at most one request at a time and none after the end.
 * Scrolling to the last item asks for the next page.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.quavazo.mynews360.api.MyNews360Media
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.ImageSize
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.SubCategoryAlbums
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.categoryBlocks.BlockActivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The portal's photo albums, a page at a time, each opening its photos (extra ALBUM_ID) in a grid; or, when the
 * portal uses a photo grid, its photos in a grid, a page at a time: the next page loads when the grid is scrolled to its end.
 */
class PhotosBlockActivity : MyNewsActivity() {

    /**
     * Every photo loaded so far. Its size is the offset of the next page, and the adapter reads
     * from it directly.
     */
    private val photos = ArrayList<MyNews360Media>()
    private lateinit var adapter: PhotoAdapter
    /**
     * True while a download is in flight. onScroll fires many times at the grid's end, and this
     * flag keeps those calls from starting duplicate requests.
     */
    private var loading = false
    /**
     * Set once a page comes back short, empty or null, or after an album's single download; after
     * that no further requests are made.
     */
    private var allLoaded = false
    /**
     * Non-null only in album-list mode, where adapter is never initialised; the nullable helper
     * lets onResume and onPause skip it in grid mode.
     */
    private var albums: BlockActivityHelper? = null

    override fun getTrackingName(): GTracker {
        return GTracker.for360(Tracking.Name360.PHOTOS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra(MyNewsApp.ALBUM_ID) == null && !PortalSettings.usePhotoGrid()) {
            setContentView(R.layout.category_block_activity)
            albums = BlockActivityHelper(this)
            albums!!.onCreate(findViewById(android.R.id.content), supportFragmentManager)
            albums!!.setSubCategories(SubCategoryAlbums())
            return
        }
        setContentView(R.layout.gallery_activity)

        adapter = PhotoAdapter()
        val grid = findViewById<GridView>(R.id.list)
        grid.adapter = adapter
        grid.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // For example, with 30 items, the first visible at 18 and 12 visible, 18 + 12 ≥
                // 30, so a page is requested. The totalItemCount > 0 test keeps an empty grid from
                // triggering.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage()
                }
            }
        })

        // The first page is requested directly, since an empty grid never meets the scroll
        // condition.
        loadNextPage()
    }

    override fun onResume() {
        super.onResume()
        albums?.onResume()
    }

    override fun onPause() {
        albums?.onPause()
        super.onPause()
    }

    private fun loadNextPage() {
        if (loading || allLoaded) {
            return
        }
        loading = true
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // Captured before the launch so the offset matches the list as it was when the request
        // started; after two full pages, from is 60.
        val from = photos.size
        val albumId = intent.getStringExtra(MyNewsApp.ALBUM_ID)
        lifecycleScope.launch {
            // an album's photos come whole
            val page = withContext(Dispatchers.IO) {
                if (albumId != null) MyNews360Media.downloadAlbumContents(albumId) else MyNews360Media.downloadPagedMedia(from, PAGE_SIZE)
            }
            loading = false
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            // A page shorter than PAGE_SIZE is taken as the last one: 30 photos may have more
            // after them, 29 do not. A null page, meaning failure, also stops paging, so scrolling
            // does not retry a failed page.
            if (page.isNullOrEmpty() || page.size < PAGE_SIZE || albumId != null) {
                allLoaded = true
            }
            if (page != null) {
                photos.addAll(page)
                adapter.notifyDataSetChanged()
            }
            // Checked after every load, so the empty message appears only while nothing at all has
            // arrived.
            findViewById<TextView>(R.id.noItems).visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class PhotoAdapter : BaseAdapter() {
        override fun getCount(): Int = photos.size

        override fun getItem(position: Int): Any = photos[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is reused when the grid recycles a cell. Both the title and the image
            // are overwritten, so nothing from the old photo remains, and Glide.with this activity
            // ties the load to its lifecycle.
            val view = convertView ?: layoutInflater.inflate(R.layout.photos_fragment_adapter, parent, false)
            view.findViewById<TextView>(R.id.txtTitle).text = photos[position].title
            Glide.with(this@PhotosBlockActivity)
                .load(photos[position].getBitmapPath(ImageSize.MEDIUM_96))
                .centerCrop()
                .into(view.findViewById<ImageView>(R.id.photo))
            return view
        }
    }

    companion object {
        private const val PAGE_SIZE = 30
    }
}
