package com.quavazo.mynews360.api

import android.graphics.Bitmap
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.ImageSize

/**
 * A photo of a story or an album: its id, title and credit, where its image is for a size,
 * the downloaded image, and the tracking of its share.
 */
abstract class Media {
    abstract val id: String
    abstract val title: String?
    abstract val credit: String

    abstract fun getBitmapPath(imageSize: ImageSize): String?

    abstract fun downloadAsBitmap(size: Int, dlOptions: DownloadOptions?): Bitmap?

    abstract fun trackShare()
}
