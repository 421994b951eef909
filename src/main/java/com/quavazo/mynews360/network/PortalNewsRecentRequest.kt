/*
 * Fetches one page of recent portal stories. The request builds an ApiMts call and clamps the
 * requested window into from/to query parameters. It adds optional filters and parses the reply
 * with StoryPortal's light parser. A failed download gives an empty list.
 */
package com.quavazo.mynews360.network

import com.quavazo.mynews360.logic.ApiMts
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.iJackson
import com.quavazo.mynews360.mtsapi.StoryPortal

class PortalNewsRecentRequest(
    private val from: Int, // starting index of stories to retrieve
    private val count: Int, // number of stories to retrieve
    private val filterId: Long,
    private val filterType: Int,
    private val category: String,
    private val subCategory: String,
    private val downloadOptions: DownloadOptions? = null) {

    fun request(): List<StoryPortal> {
        val jackson = iJackson(StoryPortal::parseStoryLightFromJackson)
        val api = ApiMts("portal/news/all/?", 4, false).apply {
            // The request's own dlOptions are replaced only when options were passed in.
            this@PortalNewsRecentRequest.downloadOptions?.let { this.dlOptions = it }
        }

        // normalize from and to values
        val normalizedFrom = kotlin.math.max(0, from)
        // count is capped at 50, so from -3 with count 80 becomes from 0, to 50. A negative count
        // makes to fall below from and is reset to from + 25. A count of 0 leaves to equal to
        // from.
        var normalizedTo = normalizedFrom + kotlin.math.min(50, count)
        if (normalizedTo < normalizedFrom) {
            normalizedTo = normalizedFrom + 25
        }

        api.apply {
            addParam("from", normalizedFrom)
            addParam("to", normalizedTo)
            // The string of an Int or Long is never empty, so filter_type and filter_id are always
            // sent. Only category and subcategory are really optional.
            if (filterType.toString().isNotEmpty()) {
                addParam("filter_type", filterType.toString())
            }
            if (filterId.toString().isNotEmpty()) {
                addParam("filter_id", filterId.toString())
            }
            if (category.isNotEmpty()) {
                addParam("category", category)
            }
            if (subCategory.isNotEmpty()) {
                addParam("subcategory", subCategory)
            }
        }

        val stories = api.downloadAsJackson(jackson)
        // A null result from the download becomes an empty list, so callers never see null.
        return if (stories != null) stories else emptyList()
    }
}
