/*
 * Keeps the sign-in access and refresh tokens both in memory and in a shared-preferences file, and
 * uses them against the token service and the app's own login endpoint. pullTokens loads the
 * stored pair into the two fields, and saveTokens writes both places. refreshTokens trades the
 * refresh token for a new pair, stores it and then confirms it through isValidAccessToken. signIn
 * forwards the current pair to the server through Api360. Every call reads the shared fields, so
 * tokens must be pulled or saved before use.
 */
package com.quavazo.mynews360.logic

import android.content.Context
import android.content.SharedPreferences

import com.quavazo.mynews360.MyNewsApp

import java.nio.charset.Charset

import kotlin.jvm.JvmStatic

/**
 * This is a util class for handling piano sign in.
 */
object PianoSignInUtils {
    /**
     * Resolved once, the first time this object is used.
     */
    private val appConfig = AppConfig.getInstance(MyNewsApp.getReference() as Context)
    private const val PREFS_NAME = "pianoAuth"
    private const val PREFS_ACCESS = "accessToken"
    private const val PREFS_REFRESH = "refreshToken"
    const val REDIRECT_URL = "piano-sdk-for-android://oauth"
    // Piano's token and access services (the config's piano_token_url and piano_access_url)
    var REFRESH_URL = "https://id.tinypass.com/id/api/v1/identity/vxauth/token"
    var USER_DATA_URL = "https://api.tinypass.com/api/v3/user/access/list"
    private const val LOGIN_URL = "/piano/user/auth/"

    var accessToken: String? = null
    var refreshToken: String? = null

    /**
     * The token counts as valid only if the access-list request returns data with a count of at
     * least 1 and a non-empty accesses array; a missing response, count or array yields false. The
     * Authorization header is added to the caller's options object itself.
     */
    @JvmStatic
    fun isValidAccessToken(dlOptions: DownloadOptions?): Boolean {
        val opts = dlOptions ?: DownloadOptions()
        opts.addHeader("Authorization", "Bearer $accessToken")
        val queryBuilder = QueryBuilder()
        queryBuilder.addParam("aid", appConfig.pianoApplicationId)
        val data = Download.streamAsJsonObject(queryBuilder.appendTo(USER_DATA_URL), opts)
        data ?: return false

        //If there are no active user accesses
        if (data.optInt("count") < 1) return false

        //If user has access to anything.
        val accesses = data.optJsonArray("accesses")
        accesses ?: return false
        if (accesses.length() == 0) return false

        return true
    }

    /**
     * Returns false when the server sends nothing back; otherwise the result is whatever
     * User.completeSignIn decides for the response.
     */
    @JvmStatic
    fun signIn(dlOptions: DownloadOptions?): Boolean {
        val api = Api360(LOGIN_URL, 1, true, dlOptions)
        api.addParam("device_id", Device.getDeviceId())
        api.addParam("token", accessToken)
        api.addParam("refresh", refreshToken)

        val data = api.downloadAsJsonObject() ?: return false
        return User.completeSignIn(data)
    }

    @JvmStatic
    fun refreshTokens(dlOptions: DownloadOptions?): Boolean {
        //If either stored token is missing, log in is beyond saving.
        if( accessToken.isNullOrBlank() ||  refreshToken.isNullOrBlank()) return false

        val queryBuilder = QueryBuilder()
        queryBuilder.addParam("client_id", appConfig.pianoApplicationId)
        queryBuilder.addParam("redirect_uri", REDIRECT_URL)
        queryBuilder.addParam("grant_type", "refresh_token")
        queryBuilder.addParam("refresh_token", refreshToken)
        queryBuilder.addParam("client_secret", appConfig.pianoSecret)

        // The body is attached only when dlOptions is non-null; an exception while encoding is
        // swallowed and the request is still made.
        try {
            val postBody = queryBuilder.toString().toByteArray(Charset.forName("UTF-8"))
            dlOptions?.setPostData(postBody)
        } catch (e: Exception) {
        }

        val json = Download.streamAsJsonObject(REFRESH_URL, dlOptions)
        json ?: return false
        // The new values replace the fields before the blank check below, so a failed refresh
        // leaves blank or null tokens in memory while the stored copies stay as they were.
        accessToken = json.optString("access_token")
        refreshToken = json.optString("refresh_token")

        //If either refreshed token the is null or blank, all is lost.
        if(accessToken.isNullOrBlank() || refreshToken.isNullOrBlank()) return false

        //Otherwise, resave and return ...
        saveTokens(accessToken, refreshToken)
        // A refresh succeeds only if the new access token also passes the access-list check, which
        // reuses the same options.
        return isValidAccessToken(dlOptions)
    }

    @JvmStatic
    fun saveTokens(access: String?, refresh: String?) {
        val prefs: SharedPreferences = MyNewsApp.getSharedPreferences(PREFS_NAME)
        val editor = prefs.edit()
        accessToken = access
        refreshToken = refresh
        editor.putString(PREFS_ACCESS, access)
        editor.putString(PREFS_REFRESH, refresh)
        editor.apply()
    }

    fun pullTokens() {
        val prefs: SharedPreferences = MyNewsApp.getSharedPreferences(PREFS_NAME)
        accessToken = prefs.getString(PREFS_ACCESS, null)
        refreshToken = prefs.getString(PREFS_REFRESH, null)
    }
}
