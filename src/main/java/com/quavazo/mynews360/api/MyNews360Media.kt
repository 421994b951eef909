/*
 * Models one media item from the 360 portal. The companion's list parser walks a Jackson token
 * stream and hands each item object to the per-item parser, which fills the private fields. Text
 * fields are stored raw and decoded by `Utils.decodeAndUnescape` each time a getter reads them.
 * Image requests build a URL by filling `MTS_GET_IMAGE_PATH` from the id, owner fields and portal
 * id, then check `BitmapCache` before downloading. Paged and album API calls both go through
 * `Api360` with the shared list parser.
 */
package com.quavazo.mynews360.api

import android.graphics.Bitmap
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.quavazo.mynews360.logic.Api360
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.BitmapCache
import com.quavazo.mynews360.logic.Dimensions
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Image
import com.quavazo.mynews360.logic.ImageSize
import com.quavazo.mynews360.logic.ImageType
import com.quavazo.mynews360.logic.MtsDate
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.logic.iJackson

open class MyNews360Media : Media() {
    // ***   IMPLEMENTATIONS/OVERRIDES   ***

    override val id: String
        get() = "$_id"

    override val title: String?
        get() = Utils.decodeAndUnescape(_title)

    val description: String
        get() = Utils.decodeAndUnescape(_description)

    override val credit: String
        get() = Utils.decodeAndUnescape(_credit)

    /**
     * Appends the filled template to the formatted media base URL; `{type}` is fixed to "0", and
     * `{teamId}`/`{userId}` come from `entityId`/`createdBy`, which stay 0 if the JSON lacks them.
     */
    override fun getBitmapPath(imageSize: ImageSize): String {
        var mediaPath = App360.getUrlMediaFormatted()
        mediaPath += MTS_GET_IMAGE_PATH
                .replace("{imageId}", id)
                .replace("{size}", imageSize.type.toString())
                .replace("{teamId}", "$entityId")
                .replace("{userId}", "$createdBy")
                .replace("{type}", "0")
                .replace("{portalId}", App360.getPortalId().toString())
        return mediaPath
    }

    override fun downloadAsBitmap(size: Int, dlOptions: DownloadOptions?): Bitmap? {
        // The same `ImageSize` feeds both the cache lookup and the URL, so the cached entry and
        // the downloaded image share one size key.
        return downloadBitmap(id, ImageSize.from(size), getBitmapPath(ImageSize.from(size)), dlOptions)
    }

    override fun trackShare() {
        Tracking.trackScreenView(GTracker.for360(Tracking.Name360.MEDIA_SHARE))
    }


    // ***   DATA MEMBERS   ***

    protected var createdBy: Long = 0
    protected var entityId: Long = 0
    /**
     * Defaults to 0, so an item parsed without an "Id" field reports id "0".
     */
    protected var _id: Long = 0
    protected var inCloud = false
    private var albumId: Long = 0
    private var badFlags = 0
    private var cheers = 0
    private var uploadDate: MtsDate? = null
    private var _title: String = ""
    private var _description: String = ""
    private var filename: String = ""
    private var _credit: String = ""
    private var sourceId: String = ""
    private var _altText: String = ""
    private var _uploader: String = ""


    // ***   GETTERS   ***
    fun getAltText(): String {
        return Utils.decodeAndUnescape(_altText)
    }

    fun getUploader(): String {
        return Utils.decodeAndUnescape(_uploader)
    }


    companion object {
        private const val TAG = ":360Media:"

        // parses a whole list of media
        private val jackson: iJackson<ArrayList<MyNews360Media>> = iJackson { parser -> parse(parser) }

        // ***   Statics   ***
        private const val MTS_IMAGE_GRID = "portal/photos/paging/"
        private const val ALBUM_CONTENT_URL = "portal/album/contents/"
        const val MTS_GET_IMAGE_PATH = "image/{imageId}/{size}/{teamId}/{userId}/{type}/{portalId}/"


        // ***   Parsing   ***

        fun parse(parser: JsonParser?, item: MyNews360Media) {
            // Reads one item, expecting its START_OBJECT to be consumed already, as the list
            // parser does. `nestedDepth` counts inner objects so their END_OBJECT tokens don't end
            // the item; the item ends at the first END_OBJECT seen at depth 0.
            if (parser == null) {
                return
            }

            try {
                var nestedDepth = 0

                while (!parser.isClosed) {
                    val jsonToken = parser.nextToken()
                    when (jsonToken) {
                        JsonToken.START_OBJECT -> {
                            val fieldName = parser.currentName
                            // The date object goes to `MtsDate.fromJson`, and `continue` skips the
                            // depth increment, so that call must consume the object through its
                            // END_OBJECT or the depth count would drift.
                            if ("UploadedDate" == fieldName) {
                                item.uploadDate = MtsDate.fromJson(parser)
                                continue
                            }

                            nestedDepth++
                        }
                        JsonToken.END_OBJECT ->
                            if (nestedDepth == 0) {
                                return
                            } else {
                                nestedDepth--
                            }
                        else -> if (jsonToken!!.isScalarValue) {
                            val fieldName = parser.currentName
                            if (fieldName != null) {
                                when (fieldName) {
                                    "Id" -> item._id = parser.valueAsLong
                                    "Title", "GetTitle" -> item._title = parser.valueAsString
                                    "Description" -> item._description = parser.valueAsString
                                    "InCloud" -> item.inCloud = parser.valueAsBoolean
                                    "BadFlags" -> item.badFlags = parser.valueAsInt
                                    "EntityId" -> item.entityId = parser.valueAsLong
                                    "CreatedBy" -> item.createdBy = parser.valueAsLong
                                    "AlbumId", "SeasonId" -> item.albumId = parser.valueAsLong
                                    "SourceId" -> {
                                        // A failure reading SourceId only blanks that field
                                        // instead of jumping to the outer catch, which would stop
                                        // parsing the rest of the item.
                                        try {
                                            item.sourceId = parser.valueAsString
                                        } catch (e: Exception) {
                                            item.sourceId = ""
                                        }
                                    }
                                    "Cheers" -> item.cheers = parser.valueAsInt
                                    "Credit" -> item._credit = parser.valueAsString
                                    "GetAltText" -> item._altText = parser.valueAsString
                                    "UploaderName" -> item._uploader = parser.valueAsString
                                    "FileName" -> item.filename = parser.valueAsString
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // On any other exception the item keeps whatever fields were set before the
                // failure; the caller still receives it.
                Utils.log_e(TAG, "Unable to parse: " + e.message, false)
            }
        }


        /**
         * Scans tokens for item objects and returns at the first END_ARRAY. An empty array gives
         * an empty list, an exception gives null, and a stream that closes without END_ARRAY
         * returns what was collected.
         */
        fun parse(parser: JsonParser?): ArrayList<MyNews360Media>? {
            if (parser == null) {
                return null
            }

            val list = ArrayList<MyNews360Media>()

            try {
                while (!parser.isClosed) {
                    val jsonToken = parser.nextToken()
                    if (JsonToken.START_OBJECT == jsonToken) {
                        val media = MyNews360Media()
                        parse(parser, media)
                        list.add(media)
                    } else if (JsonToken.END_ARRAY == jsonToken) {
                        return list
                    }
                }
            } catch (e: Exception) {
                Utils.log_e(TAG, "Unable to parse: " + e.message, false)
                return null
            }

            return list
        }


        // ***   API CALLS   ***

        fun downloadPagedMedia(from: Int, cnt: Int): ArrayList<MyNews360Media>? {
            return downloadPagedMedia(from, cnt, null)
        }

        private fun downloadPagedMedia(from: Int, count: Int, dlOptions: DownloadOptions?): ArrayList<MyNews360Media>? {
            val api = Api360(MTS_IMAGE_GRID, 1, false, dlOptions)
            // `from` and `count` select the page; they are passed to the server unchanged.
            api.addParam("from", from)
            api.addParam("count", count)
            return api.downloadAsJackson(jackson)
        }


        /**
         * Splits the id into six groups from the right. For example, 1234567 gives groups 567,
         * 234, 1, 0, 0, 0 filled from index 5 down, producing "0/0/0/1/234/567/". Index 0 keeps
         * the whole remainder above 10^15, narrowed to Int.
         */
        fun getBigIntPath(id: Long): String {
            var id = id
            // six groups of three digits, the first group takes whatever remains
            val myInts = intArrayOf(0, 0, 0, 0, 0, 0)

            for (i in 5 downTo 0) {
                myInts[i] = (if (i == 0) id else id % 1000).toInt()
                id /= 1000
            }

            val numBuilder = StringBuilder()
            for (i in 0..5) {
                numBuilder.append(myInts[i])
                numBuilder.append("/")
            }

            return numBuilder.toString()
        }


        fun downloadAlbumContents(albumId: String): ArrayList<out MyNews360Media>? {
            val api = Api360(ALBUM_CONTENT_URL, false)
            api.addParam("album_id", albumId)
            return api.downloadAsJackson(jackson)
        }


        // ***   STATIC STUFF    ***

        fun downloadBitmap(id: String, size: ImageSize, dimensions: Dimensions, hardSize: Boolean, path: String): Bitmap? {
            val bitRef = BitmapCache.getBitmap(id, size)
            // On a cache miss it downloads with disk checking enabled, passing the explicit
            // dimensions and `hardSize` through to `Image.download360Bitmap`.
            return if (bitRef?.get() != null) bitRef.get() else Image.download360Bitmap(id, size, ImageType.IMAGE, dimensions, path, hardSize, DownloadOptions().apply { setCheckDisk(true) })

        }

        /**
         * Null options fall back to `DownloadOptions.checkDisc()`; the path is passed through as
         * given, even when null.
         */
        fun downloadBitmap(id: String, size: ImageSize, path: String?, dlOptions: DownloadOptions?): Bitmap? {
            val bitRef = BitmapCache.getBitmap(id, size)
            return if (bitRef?.get() != null) {
                bitRef.get()
            } else Image.download360Bitmap(
                id, size, path, dlOptions
                    ?: DownloadOptions.checkDisc())

        }
    }
}
