/*
 * Builds the front-page request for a publication, with an optional date, and either returns its
 * full URL or downloads its bytes. Each call creates a fresh builder.
 */
package com.quavazo.mynews360.api

import com.quavazo.mynews360.logic.Api
import com.quavazo.mynews360.logic.ApiMyNews
import com.quavazo.mynews360.logic.DownloadOptions

class FrontPage {

    companion object {

        private const val FRONT_PAGE_URL = "publication/front/get/"

        /**
         * The `dt` parameter is added only for a non-null date, so a null date requests the page
         * without it.
         */
        private fun getBuilder(publicationId: String?, date: String?): Api {
            val builder = ApiMyNews(FRONT_PAGE_URL, 1, false, DownloadOptions.checkDisc())
            builder.addParam("publication_id", publicationId)
            builder.addParam("sz", 0)
            if (date != null)
                builder.addParam("dt", date)

            return builder
        }

        /**
         * Gives the same URL that download with the same arguments would fetch.
         */
        fun getUrl(publicationId: String?, date: String?): String {
            return getBuilder(publicationId, date).buildFullUrl()
        }

        /**
         * Generates a Java overload that takes only the publication id, with date left null.
         */
        @JvmOverloads
        fun download(publicationId: String, date: String? = null): ByteArray? {
            return getBuilder(publicationId, date).download()
        }

    }

}
