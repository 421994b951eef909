/*
 * Builds Album objects from the server's album JSON and downloads pages of them. The companion
 * `parse` methods read every field into locals first and copy them onto a new Album only when all
 * required keys were read. `download` picks the request builder by the `fromMts` flag, adds paging
 * parameters, and turns the JSON array into a list. The text getters decode and unescape the raw
 * stored strings on every access, so the private fields always hold the undecoded server values.
 */
package com.quavazo.mynews360.api

import android.graphics.Bitmap
import com.quavazo.mynews360.logic.Api
import com.quavazo.mynews360.logic.Api360
import com.quavazo.mynews360.logic.ApiMts
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.Image
import com.quavazo.mynews360.logic.ImageSize
import com.quavazo.mynews360.logic.JsonArray
import com.quavazo.mynews360.logic.MtsDate
import com.quavazo.mynews360.logic.Utils
import org.json.JSONArray
import org.json.JSONObject

class Album : Media() {

    private var mId: Long = 0
    private var mHasImages = false
    private var mDisplayName = ""
    private var mDescription = ""
    private var mFirstSource = ""
    private var mFirstTitle = ""
    private var dateCreated: MtsDate? = null

    val displayName: String
        get() = Utils.decodeAndUnescape(mDisplayName)

    val description: String?
        get() = Utils.decodeAndUnescape(mDescription)

    private val firstSource: String?
        get() = Utils.decodeAndUnescape(mFirstSource)

    val firstTitle: String?
        get() = Utils.decodeAndUnescape(mFirstTitle)

    override val id: String get() {
        return mId.toString()
    }

    /**
     * The requested size is ignored. The bitmap always comes from the decoded first source, with
     * the options passed through.
     */
    override fun downloadAsBitmap(size: Int, dlOptions: DownloadOptions?): Bitmap? {
        return Image.downloadAlbumBitmap(null, firstSource, dlOptions)
    }

    /**
     * The title is taken from the decoded description, not from the display name.
     */
    override val title: String? get() {
        return Utils.decodeAndUnescape(mDescription)
    }

    override val credit: String get() {
        return ""
    }

    fun getDateCreated(): MtsDate? {
        return dateCreated
    }

    fun hasImages(): Boolean {
        return mHasImages
    }

    /**
     * Every image size resolves to the same decoded first source path.
     */
    override fun getBitmapPath(imageSize: ImageSize): String? {
        return firstSource
    }

    override fun trackShare() {
        return
    }

    companion object {

        private const val PORTAL_ALBUMS_URL = "portal/albums/paged/"

        /**
         * A null input or any failure while reading the required keys yields a blank Album with id
         * 0 and empty strings, never null. Because values are assigned to the Album only after the
         * whole try block succeeds, a partly read object is never returned.
         */
        fun parse(json: JSONObject?): Album {

            val newItem = Album()
            if((json == null))
                return newItem

            var id: Long = 0
            var displayName = ""
            var description = ""
            var hasImages = false
            var firstSource = ""
            var firstTitle = ""
            var dateCreated: MtsDate?
            try {
                id = json.getLong("id")
                displayName = json.getString("displayName")
                description = json.getString("description")
                hasImages = json.getBoolean("hasImages")
                firstSource = json.getString("firstSource")
                firstTitle = json.getString("firstTitle")
                // Only dateCreated is optional. Its absence gives null, while any other missing
                // key throws and is caught below.
                dateCreated = if (json.has("dateCreated"))
                    MtsDate.fromJson(json.getJSONObject("dateCreated"))
                else
                    null

            } catch (e: Exception) {

                return newItem
            }

            newItem.mId = id
            newItem.mDisplayName = displayName
            newItem.mDescription = description
            newItem.mHasImages = hasImages
            newItem.mFirstSource = firstSource
            newItem.mFirstTitle = firstTitle
            newItem.dateCreated = dateCreated

            return newItem
        }

        /**
         * Returns null for a null array or for an element that is not a JSON object. Entries whose
         * fields are bad still appear in the list as blank Albums, because the single-object parse
         * never returns null.
         */
        fun parse(jsonArray: JSONArray?): ArrayList<Album>? {

            if (jsonArray == null) {
                return null
            }
            val aList = ArrayList<Album>()
            try {
                val len = jsonArray.length()
                for (i in 0 until len) {
                    val jo = jsonArray.getJSONObject(i)
                    val newItem = parse(jo)
                    aList.add(newItem)
                }
            } catch (ex: Exception) {

                return null
            }

            return aList
        }

        /**
         * `from` and `count` select the page, e.g. from=20, count=10 asks for the third page of
         * ten. The result is never null; a missing response or failed parse gives an empty list.
         */
        fun download(fromMts: Boolean, from: Int, count: Int): ArrayList<Album> {
            val builder: Api = if (fromMts)
                ApiMts(PORTAL_ALBUMS_URL, 2, false)
            else
                Api360(PORTAL_ALBUMS_URL, 2, false)
            builder.addParam("from", from)
            builder.addParam("count", count)

            val json = builder.downloadAsJsonArray() ?: return ArrayList()

            return parse(json) ?: return ArrayList()
        }
    }
}
