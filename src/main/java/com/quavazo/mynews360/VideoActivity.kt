/*
 * Fetches the first page of the portal's videos off the main thread, then builds one row per video
 * on the main thread and hands a tapped row's url to WebViewActivity. onCreate starts a
 * lifecycleScope coroutine that runs downloadVideos on the IO dispatcher and resumes on the main
 * thread for showVideos, so views are touched only after the download returns. The progress bar is
 * hidden whatever the outcome, and an empty result shows the no-videos message instead of rows.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.Api360
import com.quavazo.mynews360.logic.Device
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.JsonArray
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The portal's videos: a list of their pictures and titles. A click plays the video in a web view.
 *
 * portal/videos/paging/?from=<first>&count=<how many> (Api360, version 1), newest first:
 *   [ { "Id": 1234, "Title": "Friday night highlights",
 *       "Url": "https://media.example.com/videos/1234.mp4",
 *       "ThumbnailUrl": "https://media.example.com/videos/1234.jpg" }, ... ]
 */
class VideoActivity : MyNewsActivity() {

    /**
     * Parsed entry; thumbnailUrl is empty when the item has no ThumbnailUrl, which tells
     * showVideos to skip loading a picture.
     */
    private class Video(val title: String, val url: String, val thumbnailUrl: String)

    override fun getTrackingName(): GTracker {
        return GTracker.for360(Tracking.Name360.VIDEO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_activity)

        lifecycleScope.launch {
            // withContext suspends here until the blocking download finishes, so the next lines
            // run back on the main thread with its result.
            val videos = withContext(Dispatchers.IO) { downloadVideos() }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            showVideos(videos)
        }
    }

    // blocking
    private fun downloadVideos(): List<Video> {
        val api = Api360(VIDEOS_URL, 1, false)
        api.addParam("from", 0)
        api.addParam("count", VIDEO_COUNT)
        // A failed download yields an empty list, which shows the no-videos message.
        val json: JsonArray = api.downloadAsJsonArray() ?: return emptyList()

        val videos = ArrayList<Video>()
        // The try wraps the whole loop, so an entry that throws ends parsing there; entries read
        // before it are kept, e.g. a failure at index 3 of 10 leaves entries 0 to 2.
        try {
            for (i in 0 until json.length()) {
                val video = json.getJsonObject(i)
                videos.add(Video(video.getString("Title"), video.getString("Url"), video.getString("ThumbnailUrl", "")))
            }
        } catch (e: Exception) {
            Utils.log_e(TAG, "Unable to parse the videos: " + e.message, false)
        }
        return videos
    }

    private fun showVideos(videos: List<Video>) {
        val list = findViewById<LinearLayout>(R.id.itemList)
        findViewById<TextView>(R.id.tvNoVideos).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE

        val thumbnailWidth = Device.getDIPInt(120)
        for (video in videos) {
            val row = LinearLayout(this)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(0, Device.getDIPInt(4), 0, Device.getDIPInt(4))

            val thumbnail = ImageView(this)
            // A 16:9 frame: height is width * 9 / 16 with integer division, e.g. a 240 px width
            // gives a 135 px height.
            thumbnail.layoutParams = LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth * 9 / 16)
            thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            // A blank thumbnail leaves the image view empty but keeps its size, so titles stay
            // aligned.
            if (video.thumbnailUrl.isNotBlank()) {
                Glide.with(this).load(video.thumbnailUrl).into(thumbnail)
            }
            row.addView(thumbnail)

            val title = TextView(this)
            title.text = video.title
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            title.setPadding(Device.getDIPInt(8), 0, 0, 0)
            row.addView(title)

            row.setOnClickListener {
                val bundle = Bundle()
                bundle.putString(MyNewsApp.WEB_VIEW_URL, video.url)
                ActivityLauncher.launchWithBackstack(this, WebViewActivity::class.java, bundle)
            }
            list.addView(row)
        }
    }

    companion object {
        private const val TAG = ":VideoActivity:"
        private const val VIDEOS_URL = "portal/videos/paging/"
        /**
         * Only one request is made, starting at index 0, so at most this many videos are listed.
         */
        private const val VIDEO_COUNT = 50
    }
}
