/*
 * Wraps LinkDao for reading a page's links, upserting links and purging them, with the purge age
 * fixed at TIMEOUT.
 */
package com.quavazo.mynews360.data.repository

import androidx.lifecycle.LiveData
import com.quavazo.mynews360.api.Link
import com.quavazo.mynews360.data.dao.LinkDao
import org.threeten.bp.Duration

class LinkRepository private constructor(private val linkDao: LinkDao) {
    fun getLinksForPage(pageId: String): LiveData<List<Link>> {
        return linkDao.getLinksByPageId(pageId);
    }

    fun insertLinks(links: List<Link>) {
        linkDao.insertOrUpdateLinks(links)
    }

    companion object {
        /**
         * deleteOldLinks removes links not retrieved again within two days.
         */
        val TIMEOUT: Duration = Duration.ofDays(2)
        @Volatile private var instance: LinkRepository? = null

        /**
         * Only the first linkDao passed in is kept; later calls return the existing repository and
         * ignore their argument.
         */
        fun getInstance(linkDao: LinkDao) =
            instance ?: synchronized(this) {
                instance ?: LinkRepository(linkDao).also { instance = it }
            }
    }

    suspend fun deleteOldLinks() {
        linkDao.deleteOldLinks(TIMEOUT)
    }
}
