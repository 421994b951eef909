/*
 * Reads MTS portal stories with Jackson into StoryPortal objects. It reuses MyNews360Story's
 * parsing and overrides only media parsing, so that photos are read by MtsMedia.
 * parseStoryLightFromJackson walks an array token by token and starts a light story at each
 * object. downloadById fetches a single story by id and parses it fully.
 */
package com.quavazo.mynews360.mtsapi

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.quavazo.mynews360.api.Media
import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.logic.ApiMts
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.logic.iJackson

/**
 * A story of the MTS portal: a 360 story whose photos are on the MTS media server.
 * portal/news/get/? (story_id) answers one story in the shape of publisher/story/get/ (MyNews360Story.parse);
 * the lists portal/news/all/? and portal/news/featured/? answer arrays of light stories (MyNews360Story.parseStoryLight).
 */
class StoryPortal : MyNews360Story() {
    /**
     * Replaces the base media parsing, so these stories' media are read by MtsMedia.parseMtsMedia.
     */
    override fun parseMedia(parser: JsonParser?): ArrayList<out Media>? {
        return MtsMedia.parseMtsMedia(parser)
    }

    companion object {
        private const val TAG = ":StoryPortal:"
        private const val STORY_URL = "portal/news/get/?"

        fun parseStoryLightFromJackson(parser: JsonParser?): ArrayList<StoryPortal>? {
            if (null == parser) {
                return null
            }
            return try {
                val list = ArrayList<StoryPortal>()

                // Tokens other than START_OBJECT and END_ARRAY, such as the array's own
                // START_ARRAY, are skipped. The first END_ARRAY reached here ends the list.
                // parseStoryLight must therefore read each object through to its end, or a nested
                // array's end would stop the list early.
                while (!parser.isClosed) {
                    val tk = parser.nextToken()
                    when (tk) {
                        JsonToken.START_OBJECT -> {
                            val story = StoryPortal()
                            MyNews360Story.parseStoryLight(parser, story)
                            list.add(story)
                        }
                        JsonToken.END_ARRAY ->
                            return list
                        else -> {}
                    }
                }
                // Reached only when the stream closes without an END_ARRAY, in which case the
                // stories read so far are returned.
                list
            } catch (ex: Exception) {
                // Any parse error throws away the partial list and returns null.
                Utils.log_e(TAG, "Unable to parse StoryPortal: " + ex.message, false)
                null
            }
        }

        fun downloadById(storyId: Long): StoryPortal? {
            val api = ApiMts(STORY_URL, true)
            api.addParam("story_id", storyId)
            // This lambda is the iJackson that turns the response stream into one full story. A
            // null parser gives null.
            return api.downloadAsJackson(iJackson { parser: JsonParser? ->
                if (parser == null) {
                    return@iJackson null
                }
                val story = StoryPortal()
                MyNews360Story.parse(parser, story)
                story
            })
        }
    }
}
