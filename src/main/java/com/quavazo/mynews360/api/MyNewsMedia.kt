/*
 * Models a media item from the MyNews API, built from a `JsonObject` by the companion parsers.
 * Photos are fetched with an `ApiMyNews` request carrying the item id, `method=getPhoto` and an
 * optional `sz` size. The same request builder serves three uses: it gives the bitmap path as a
 * full URL, raw bytes for `downloadAsPhoto`, and a decoded bitmap for `downloadAsBitmap`. Text
 * fields are stored raw and decoded on read.
 */
package com.quavazo.mynews360.api

import android.graphics.Bitmap
import com.quavazo.mynews360.logic.Api
import com.quavazo.mynews360.logic.ApiMyNews
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Image
import com.quavazo.mynews360.logic.ImageSize
import com.quavazo.mynews360.logic.JsonArray
import com.quavazo.mynews360.logic.JsonObject
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Utils

class MyNewsMedia : Media() {
    private var rank: Long = 0
    private var type: Long = 0
    private var _title: String = ""
    private var _caption: String = ""
    private var _name: String = ""
    private var _credit: String = ""


    // ***   GETTERS   ***

    override var id: String = ""
        private set

    fun getCaption(): String? {
        return Utils.decodeAndUnescape(_caption)
    }

    fun getName(): String? {
        return Utils.decodeAndUnescape(_name)
    }


    // ***   METHODS   ***

    // size is optional
    @JvmOverloads
    fun downloadAsPhoto(size: Int = -666): ByteArray {
        return this.getPhotoBuilder(size, DownloadOptions.checkDisc()).download()
    }

    /**
     * `dlOptions` may be null here; `getBitmapPath` passes null because it only builds the URL and
     * never downloads.
     */
    private fun getPhotoBuilder(size: Int, dlOptions: DownloadOptions?): Api {
        val builder = ApiMyNews(MEDIA_PHOTOS_URL, 0, false, dlOptions)
        builder.addParam("id", id)
        builder.addParam("method", "getPhoto")
        if (size != -666) {
            builder.addParam("sz", size)
        }
        return builder
    }


    // ***   IMPLEMENT/OVERRIDE   ***

    override val title: String?
        get() = Utils.decodeAndUnescape(_title)

    override val credit: String
        get() = Utils.decodeAndUnescape(_credit)

    override fun trackShare() {
        Tracking.trackScreenView(GTracker.forMyNews(Tracking.NameMyNews.MEDIA_SHARE))
    }

    override fun getBitmapPath(imageSize: ImageSize): String? {
        return getPhotoBuilder(imageSize.toInt(), null).buildFullUrl()
    }

    override fun downloadAsBitmap(size: Int, dlOptions: DownloadOptions?): Bitmap? {
        // Null options default to disk checking. A conversion exception is swallowed, so the
        // result is null rather than an error.
        val bytes = this.getPhotoBuilder(size, dlOptions ?: DownloadOptions.checkDisc()).download()
        var bmp: Bitmap? = null
        try {
            bmp = Image.convertToBitmap(bytes, id, ImageSize.from(size))
        } catch (ignored: Exception) {
        }

        return bmp
    }

    companion object {
        private const val MEDIA_PHOTOS_URL = "Quavazo/iPhone/"

        // ***   PARSING   ***

        fun parse(json: JsonObject?): MyNewsMedia? {
            if (json == null) {
                return null
            }

            val m = MyNewsMedia()

            var id: String
            val rank: Long
            val type: Long
            val title: String
            val caption: String
            val name: String

            try {
                // "MediaId" is preferred; when it yields an empty string, "Id" is used instead.
                id = json.optString("MediaId")
                if (id == "") {
                    id = json.optString("Id")
                }
                // These fields are required. If any `get*` call throws, the whole item is rejected
                // as null, and credit is never read from the JSON.
                rank = json.getLong("Rank")
                type = json.getLong("Type")
                title = json.getString("Title")
                caption = json.getString("Caption")
                name = json.getString("Name")
            } catch (ignored: Exception) {
                return null
            }

            // Fields are copied only after every read succeeded, so a returned item is never half
            // filled.
            m.id = id
            m.rank = rank
            m.type = type
            m._title = title
            m._caption = caption
            m._name = name
            m._credit = ""

            return m
        }


        fun parse(jsonArray: JsonArray?): List<MyNewsMedia>? {
            if (jsonArray == null) {
                return null
            }

            val media = ArrayList<MyNewsMedia>()
            try {
                for (count in 0 until jsonArray.length()) {
                    // A null element aborts the whole list with null, while items that fail
                    // `parse` are skipped. For example, three objects where the second lacks
                    // "Rank" give a list of two.
                    val json = jsonArray.getJsonObject(count) ?: return null
                    val m = MyNewsMedia.parse(json)
                    if (m != null) {
                        media.add(m)
                    }
                }
            } catch (ignored: Exception) {
                return null
            }

            return media
        }
    }
}
