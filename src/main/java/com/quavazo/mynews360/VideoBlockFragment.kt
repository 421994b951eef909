package com.quavazo.mynews360

import android.graphics.Bitmap
import android.os.Bundle

/**
 * Block opening the portal's videos, shown with a picture: the photos block in its own layout.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
class VideoBlockFragment : HomeScreenPhotoBlockFragment() {
    override val layout = R.layout.fragment_video_block
    override val title = R.string.Videos

    /**
     * Creates new instances of this fragment.
     */
    companion object {
        /**
         * @param image Picture of the block, if any.
         * @param height Height in pixels.
         * @param width Width in pixels.
         * @param data What the block opens, passed to the delegate when clicked.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(image: Bitmap?, height: Int, width: Int, data: Bundle) =
                VideoBlockFragment().apply { arguments = HomeScreenPhotoBlockFragment.arguments(image, height, width, data) }
    }
}
