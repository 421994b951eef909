/*
 * Fetches featured and recent portal stories. Each method allows at most one plain request per
 * endpoint key every five minutes, tracked in the "network_request_last_update" preferences, and
 * otherwise builds the same request with DownloadOptions.checkDisc().
 */
package com.quavazo.mynews360.data.repository

import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.mtsapi.StoryPortal
import com.quavazo.mynews360.network.PortalNewsFeaturedRequest
import com.quavazo.mynews360.network.PortalNewsRecentRequest
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class StoryPortalRepository {
    fun getFeaturedStories() : List<StoryPortal> {
        val url = "portal/news/featured/?"
        val sharedPref = MyNewsApp.getSharedPreferences("network_request_last_update")

        val lastUpdate = Instant.ofEpochMilli(sharedPref.getLong(url, Instant.EPOCH.toEpochMilli()))
        // The key defaults to the epoch, so the first call always takes the plain request. The
        // timestamp is written only after request() returns, so a request that throws leaves the
        // endpoint due on the next call.
        val result = if(lastUpdate.plus(Duration.ofMinutes(5)) <= Instant.now()) {
            PortalNewsFeaturedRequest(0L, 0, 0).request()
        } else
            PortalNewsFeaturedRequest(0L, 0, 0, DownloadOptions.checkDisc()).request()

        val editor = sharedPref.edit()
        if (lastUpdate.plus(Duration.ofMinutes(5)) <= Instant.now())
            editor.putLong(url, Instant.now().toEpochMilli()).apply()

        return result
    }

    fun getRecentStories(
        from: Int, count: Int, filterId: Long,
        filterType: Int,
        category: String,
        subCategory: String,
    ) : List<StoryPortal> {
        // The key is the path alone and ignores the arguments: after a plain request for category
        // A, a call for category B within five minutes also goes through checkDisc().
        val url = "portal/news/all/?"
        val sharedPref = MyNewsApp.getSharedPreferences("network_request_last_update")

        val lastUpdate = Instant.ofEpochMilli(sharedPref.getLong(url, Instant.EPOCH.toEpochMilli()))
        val result = if(lastUpdate.plus(Duration.ofMinutes(5)) <= Instant.now()) {
            PortalNewsRecentRequest(from, count, filterId, filterType, category, subCategory).request()
        } else
            PortalNewsRecentRequest(from, count, filterId, filterType, category, subCategory, downloadOptions = DownloadOptions.checkDisc()).request()

        val editor = sharedPref.edit()
        // Time only moves forward, so this check holds whenever the earlier one did, and the
        // stored time starts a new five-minute window.
        if (lastUpdate.plus(Duration.ofMinutes(5)) <= Instant.now())
            editor.putLong(url, Instant.now().toEpochMilli()).apply()

        return result
    }

    companion object {
        @Volatile private var instance: StoryPortalRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: StoryPortalRepository().also { instance = it }
            }
    }
}
