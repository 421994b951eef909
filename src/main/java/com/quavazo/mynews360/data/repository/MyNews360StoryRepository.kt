/*
 * Fetches top stories through TopStoriesRequest and allows at most one plain request every five
 * minutes, storing the time of the last one in shared preferences under the endpoint path.
 */
package com.quavazo.mynews360.data.repository

import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.network.TopStoriesRequest
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class MyNews360StoryRepository {
    fun getTopStories(count: Int): List<MyNews360Story> {
        val url = "publisher/stories/top/"
        val sharedPref = MyNewsApp.getSharedPreferences("network_request_last_update")

        val lastUpdate = Instant.ofEpochMilli(sharedPref.getLong(url, Instant.EPOCH.toEpochMilli()))
        // A missing key reads as the epoch, so the first call always takes the plain request; a
        // call made 3 minutes after the stored time passes DownloadOptions.checkDisc() instead.
        val result = if(lastUpdate.plus(Duration.ofMinutes(5)) <= Instant.now()) {
            TopStoriesRequest(count).request()
        } else
            TopStoriesRequest(count, downloadOptions = DownloadOptions.checkDisc()).request()

        val editor = sharedPref.edit()
        // The time is stored only after request() returns and only on the plain path, so a request
        // that throws leaves the next call due again.
        if (lastUpdate.plus(Duration.ofMinutes(5)) <= Instant.now())
            editor.putLong(url, Instant.now().toEpochMilli()).apply()

        return result
    }
    companion object {
        @Volatile private var instance: MyNews360StoryRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: MyNews360StoryRepository().also { instance = it }
            }
    }
}
