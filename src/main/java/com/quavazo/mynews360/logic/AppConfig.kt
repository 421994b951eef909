/*
 * Keeps app settings in the private "app_config" preferences. Each property reads its own key with
 * a fixed default on every get and writes through a small helper on every set, and one shared
 * instance is kept.
 */
package com.quavazo.mynews360.logic

import android.content.Context
import android.content.SharedPreferences

class AppConfig(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    /**
     * Missing keys read as empty strings, and orEmpty also turns a null from getString into an
     * empty string, so the string getters never return null.
     */
    var pianoApplicationId: String
        get() = prefs.getString("piano_application_id", "").orEmpty()
        set(value) = putString("piano_application_id", value)

    var pianoSecret: String
        get() = prefs.getString("piano_secret", "").orEmpty()
        set(value) = putString("piano_secret", value)

    /**
     * Until they are set, showPuzzles and showEEditionReaderTips read true, while skipOverviews
     * and enableDebugMode read false.
     */
    var showPuzzles: Boolean
        get() = prefs.getBoolean("show_puzzles", true)
        set(value) = putBoolean("show_puzzles", value)

    var showEEditionReaderTips: Boolean
        get() = prefs.getBoolean("show_eedition_reader_tips", true)
        set(value) = putBoolean("show_eedition_reader_tips", value)

    var skipOverviews: Boolean
        get() = prefs.getBoolean("skip_overviews", false)
        set(value) = putBoolean("skip_overviews", value)

    var enableDebugMode: Boolean
        get() = prefs.getBoolean("enable_debug_mode", false)
        set(value) = putBoolean("enable_debug_mode", value)

    var trendingNewsHeaderText: String
        get() = prefs.getString("trending_news_header_text", "").orEmpty()
        set(value) = putString("trending_news_header_text", value)

    private fun putBoolean(key: String, value: Boolean) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun putString(key: String, value: String) {
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    companion object {
        @Volatile
        private var instance: AppConfig? = null

        /**
         * The instance is built with the Context from the first call, and later contexts are
         * ignored.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: AppConfig(context).also { instance = it }
        }
    }
}
