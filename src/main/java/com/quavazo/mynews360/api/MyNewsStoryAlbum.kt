/*
 * Adapts an Album to the Story type so albums can be listed with stories. Title, summary,
 * bodyNoHtml and both body methods all return the album's displayName. The id and post dates come
 * from the album, and the only media entry is the album itself. Tracking, update, author, share
 * URL and source link do nothing or return empty values, and the companion from wraps a collection
 * of albums.
 */
package com.quavazo.mynews360.api

import android.content.Context
import com.quavazo.mynews360.logic.AuthorInfo
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class MyNewsStoryAlbum
constructor(private val _album: Album) : Story() {
    override fun tracki() {}
    override fun trackTextToSpeechi() {}
    override fun trackSharei() {}

    override fun getId(): String {
        return _album.id
    }

    // Null when the album has no creation date.
    override fun getPostDate(): Calendar? {
        return _album.getDateCreated()?.getCalendar()
    }

    override fun getPostDate(format: String): String {
        val dateStr = _album.getDateCreated()?.getDateStr(format)
        // An absent creation date or a null formatted string gives an empty string.
        return if (dateStr == null) "" else dateStr
    }

    // The getter reads displayName each time, so assigned values are never returned.
    override var title: String = ""
        get() {
            return _album.displayName
        }

    override var summary: String = ""
        get() {
            return _album.displayName
        }

    override var bodyNoHtml: String = ""
        get() {
            return _album.displayName
        }

    override fun update(summary: String, body: String, bodyNoHtml: String, title: String) {}

    override fun getBody(context: Context, payWalled: AtomicBoolean?): String {
        return _album.displayName
    }

    override fun getUnprotectedBody(iUnderstandThisShould_NEVER_BeShownToTheUser: Boolean): String? {
        return _album.displayName
    }

    override fun getIdNum(): Long {
        return 0
    }

    override fun getShareUrl(): String? {
        return null
    }

    // The album is always the single entry, even when hasMedia is false because it has no images.
    override fun getMedia(): List<Media>? {
        val list = ArrayList<Media>()
        list.add(_album)
        return list
    }

    override fun hasMedia(): Boolean {
        return _album.hasImages()
    }

    override var authorInfo: AuthorInfo? = null
        get() {
            return null
        }

    override fun hasSourceLink(): Boolean {
        return false
    }

    override var sourceLink: String? = ""
        get() {
            return ""
        }

    // The getter always returns 0, whatever is assigned.
    override var categoryId: Long = 0
        get() {
            return 0
        }


    companion object {

        // Wraps each album in a story, skipping null entries
        fun from(albums: Collection<Album?>?): Collection<MyNewsStoryAlbum>? {
            // A null collection gives null, not an empty list; null albums inside it are skipped.
            if (albums == null) {
                return null
            }

            val newList = ArrayList<MyNewsStoryAlbum>()
            for (album in albums) {
                album?.let {  newList.add(MyNewsStoryAlbum(album)) }
            }

            return newList
        }
    }
}
