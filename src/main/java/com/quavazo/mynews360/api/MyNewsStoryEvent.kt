/*
 * Presents a PortalEvent as a Story: the id comes from the event's id and both post-date getters
 * from its start date. Every other text, media, link and body accessor returns empty, null, false
 * or zero, and the tracking and update calls do nothing. Sorting uses post dates alone, newest
 * first, without the id fallback that Story's compareTo has. The companion wraps a collection of
 * events, skipping null entries.
 */
package com.quavazo.mynews360.api

import android.content.Context

import com.quavazo.mynews360.logic.AuthorInfo
import com.quavazo.mynews360.mtsapi.PortalEvent

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class MyNewsStoryEvent(val event: PortalEvent) : Story() {
    override fun getId(): String {
        return event.id.toString()
    }

    override fun getIdNum(): Long {
        return 0
    }

    override fun getMedia(): List<Media?>? {
        return null
    }

    override fun getShareUrl(): String? {
        return null
    }

    override fun getUnprotectedBody(iUnderstandThisShould_NEVER_BeShownToTheUser: Boolean): String {
        return ""
    }

    override fun hasMedia(): Boolean {
        return false
    }

    override fun hasSourceLink(): Boolean {
        return false
    }

    /**
     * Each getter ignores its backing field, so assigning these properties never changes what is
     * read back.
     */
    override var summary: String = ""
        get() = ""
    override var bodyNoHtml: String = ""
        get() = ""
    override var title: String = ""
        get() = ""
    override var sourceLink: String? = ""
        get() = ""
    override var authorInfo: AuthorInfo? = null
        get() = null
    override var categoryId: Long = 0
        get() = 0

    override fun getPostDate(): Calendar? {
        return event.startDate.calendar
    }

    override fun getPostDate(format: String): String {
        return event.startDate.getDateStr(format)
    }

    /**
     * Sorts by post date only, newest first
     */
    override fun compareTo(other: Story): Int {
        val postDate = getPostDate()
        val postDate2 = other.getPostDate()
        // If either date is null the result is 0, so that pair is treated as equal rather than
        // ordered.
        return if (postDate != null && postDate2 != null) postDate2.compareTo(postDate) else 0
    }

    override fun tracki() {
    }

    override fun trackTextToSpeechi() {
    }

    override fun trackSharei() {
    }

    override fun getBody(context: Context, payWalled: AtomicBoolean?): String {
        return ""
    }

    override fun update(summary: String, body: String, bodyNoHtml: String, title: String) {
    }

    companion object {
        fun from(events: Collection<PortalEvent?>?): Collection<MyNewsStoryEvent?>? {
            // A null collection gives null, while a collection holding only nulls gives an empty
            // list.
            if (events == null) return null
            val out: MutableCollection<MyNewsStoryEvent?> = ArrayList()
            for (pe in events) {
                if (pe != null) out.add(MyNewsStoryEvent(pe))
            }
            return out
        }
    }
}
