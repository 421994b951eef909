/*
 * Builds image URLs for album media and downloads and parses the media list of one album from the
 * portal API. downloadAlbumContents puts the album id on an ApiMts request and passes it the
 * shared jackson wrapper around parseMtsMedia. parseMtsMedia walks the token stream, making one
 * MtsMedia per JSON object and filling it through parse.
 */
package com.quavazo.mynews360.mtsapi

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.quavazo.mynews360.api.MyNews360Media
import com.quavazo.mynews360.logic.ApiMts
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.ImageSize
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.logic.iJackson

class MtsMedia : MyNews360Media() {
    /**
     * The replace chain runs on the template literal alone, before it is appended to the media
     * base URL. For example, id 5 with size type 2 gives "image/5/2/…". The type segment is always
     * "0".
     */
    override fun getBitmapPath(imageSize: ImageSize): String =
        AppMts.getUrlMediaFormatted() + "image/{imageId}/{size}/{teamId}/{userId}/{type}/{portalId}/"
            .replace("{imageId}", id.toString())
            .replace("{size}", imageSize.type.toString())
            .replace("{teamId}", entityId.toString())
            .replace("{userId}", createdBy.toString())
            .replace("{type}", "0")
            .replace("{portalId}", AppMts.getPortalId().toString())

    companion object {
        private const val TAG = ":MtsMedia:"
        private const val ALBUM_CONTENT_URL: String = "portal/album/contents/"

        private val jackson = iJackson<ArrayList<MtsMedia>>{ jp: JsonParser? -> parseMtsMedia(jp) }

        fun downloadAlbumContents(albumId: String): ArrayList<MtsMedia> {
            val api = ApiMts(ALBUM_CONTENT_URL, false).apply {
                addParam("album_id", albumId)
            }
            return api.downloadAsJackson(jackson)
        }

        fun parseMtsMedia(jp: JsonParser?): ArrayList<MtsMedia>? {
            jp ?: return null
            val medias = ArrayList<MtsMedia>()
            try {
                // Tokens are read until the parser closes or an END_ARRAY token arrives; every
                // START_OBJECT token met on the way becomes a new MtsMedia.
                while (!jp.isClosed) {
                    val jsonToken = jp.nextToken()
                    if (JsonToken.START_OBJECT == jsonToken) {
                        val media = MtsMedia()
                        parse(jp, media)
                        medias.add(media)
                    } else if (JsonToken.END_ARRAY == jsonToken) {
                        break
                    }
                }
            } catch (e: Exception) {
                Utils.log_e(TAG, "Unable to parse: ${e.message}", false)
                return null
            }
            return medias
        }
    }
}
