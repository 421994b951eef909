package com.quavazo.mynews360.network

import com.quavazo.mynews360.logic.ApiMts
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.iJackson
import com.quavazo.mynews360.mtsapi.StoryPortal

/**
 * The portal's featured stories: portal/news/featured/? (filter_type, filter_id[, count]) answers
 * an array of light stories (StoryPortal.parseStoryLightFromJackson), the newest first.
 */
class PortalNewsFeaturedRequest(
    private val filterId: Long,
    private val filterType: Int,
    private val count: Int, // number of stories to retrieve, 0 for all of them
    private val downloadOptions: DownloadOptions? = null) {

    fun request(): List<StoryPortal> {
        val jackson = iJackson(StoryPortal::parseStoryLightFromJackson)
        // Version 4 of the endpoint, not for a user.
        val api = ApiMts("portal/news/featured/?", 4, false).apply {
            // A given downloadOptions replaces the Api's own dlOptions; without one, the Api's own
            // are kept.
            this@PortalNewsFeaturedRequest.downloadOptions?.let { this.dlOptions = it }
        }

        api.apply {
            addParam("filter_type", filterType.toString())
            addParam("filter_id", filterId.toString())
            // A count of 0 or below is left out of the query.
            if (count > 0) {
                addParam("count", count)
            }
        }

        val stories = api.downloadAsJackson(jackson)
        // A null result becomes an empty list, so callers never get null.
        return if (stories != null) stories else emptyList()
    }
}
