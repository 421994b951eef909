/*
 * Downloads the audio bytes for a story, sending the story id together with this device's id.
 */
package com.quavazo.mynews360.api

import com.quavazo.mynews360.logic.ApiMyNews
import com.quavazo.mynews360.logic.Device

object Audio {

    private const val AUDIO_URL = "publication/audio/get/"
    fun download(storyId: String): ByteArray {
        val builder = ApiMyNews(AUDIO_URL, true)
        builder.addParam("story_id", storyId)
        builder.addParam("device_id", Device.getDeviceId())
        return builder.download()
    }
}
