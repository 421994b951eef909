package com.quavazo.mynews360.network

import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.logic.Api360
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.iJackson

/**
 * The publisher's top stories: publisher/stories/top/ (count) answers an array of light stories
 * (MyNews360Story.parseStoryLight), the most read first.
 */
class TopStoriesRequest(
    private val count: Int, // number of stories to retrieve
    private val downloadOptions: DownloadOptions? = null) {

    fun request(): List<MyNews360Story> {
        val jackson = iJackson(MyNews360Story::parseStoryLightFromJackson)
        val api = Api360("publisher/stories/top/", false).apply {
            this@TopStoriesRequest.downloadOptions?.let { this.dlOptions = it }
        }

        // Unlike the featured request, count is always sent, even when it is 0.
        api.addParam("count", count)

        val stories = api.downloadAsJackson(jackson)
        // A null result becomes an empty list, so callers never get null.
        return if (stories != null) stories else emptyList()
    }
}
