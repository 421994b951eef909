/*
 * Holds the static settings for the MTS main and media endpoints and their beta alternatives, plus
 * one-way feature flags. setup fills the fields and enables the class. initialize overlays URLs
 * saved under the same Urls preference keys App360 uses, probes the main URL, follows a permanent
 * redirect, moves the media URL to https and initializes Api360 and ApiMts. When disabled, the
 * media getters defer to App360, and toggleBeta only saves preferences for the next initialize.
 */
package com.quavazo.mynews360.logic;

import android.content.SharedPreferences;

import com.quavazo.mynews360.InfoActivity;
import com.quavazo.mynews360.MyNewsApp;

import java.net.URL;

public class AppMts {
    private static final String PREFS = "Urls";
    private static final String PREFS_URL = "urlMts";
    private static final String PREFS_URL_MEDIA = "urlMediaMts";

    private static final String TAG = ":AppMts:";

    private static String _url;
    private static String _urlMedia;
    private static String _urlBeta;
    private static String _urlMediaBeta;
    private static String _displayName;
    private static long _portalId;
    private static boolean _enabled;
    /**
     * The coverage-only, photo and video exclusion flags can only be switched on; no method in
     * this class clears them.
     */
    private static boolean _coverageOnly;
    private static boolean _facebookLoginEnabled;
    private static boolean _excludePhotos;
    private static boolean _excludeVideos;

    private static Boolean _isUrlBeta = null;
    private static Boolean _isUrlMediaBeta = null;

    public static void setup(long portalId, String url, String urlMedia, String urlBeta, String urlMediaBeta, String displayName, boolean enableFacebookLogin) {
        _portalId = portalId;
        _url = url;
        _urlMedia = urlMedia;
        _urlBeta = urlBeta;
        _urlMediaBeta = urlMediaBeta;
        _displayName = displayName;
        _facebookLoginEnabled = enableFacebookLogin;
        _enabled = true;
    }

    /**
     * Returns false only when the probe of the main URL gets no data. When disabled, it loads
     * saved URLs and returns true without probing or initializing the API helpers. Unlike
     * App360.initialize, it writes nothing back to preferences.
     */
    public static boolean initialize() {
        // Check preferences to see if Url is set
        String urlSet = MyNewsApp.getSharedPreferences(PREFS).getString(PREFS_URL, _url);
        // The saved URL wins only when Utils.isNEW is false for it; otherwise the setup value,
        // which getString also returns as its default, stays.
        if (!Utils.isNEW(urlSet)) {
            _url = urlSet;
        }

        String urlMediaSet = MyNewsApp.getSharedPreferences(PREFS).getString(PREFS_URL_MEDIA, _urlMedia);
        if (!Utils.isNEW(urlMediaSet)) {
            _urlMedia = urlMediaSet;
        }

        if (!_enabled) {
            // This service may be currently disabled
            return true;
        } else {
            // This service is enabled, so test the connection
            DownloadOptions dlo = new DownloadOptions();
            byte[] dataMts = Download.stream(Utils.formatUrl(_url), dlo);
            if (dataMts == null || dataMts.length == 0) {
                return false;
            } else {
                // If a permanent redirect (301) is returned, go to it
                if (dlo.Redirected != null) {
                    // Any status other than 301 keeps the configured URL.
                    if (dlo.Redirected.first == 301) {
                        _url = dlo.Redirected.second;
                    }
                }
                if (Utils.formatUrl(_url).toLowerCase().startsWith("https://")) {
                    _urlMedia = Utils.formatUrl(_urlMedia).replaceFirst("(?i)^http://", "https://");
                    // Do not switch URLs to BETA from HTTP to HTTPS
                }

                // Initialize Api Helpers
                Api360.initialize(_url, Long.toString(_portalId));
                // Both helpers get the MTS main URL and the portal id as a decimal string.
                ApiMts.initialize(_url, Long.toString(_portalId));

                return true;
            }
        }
    }

    public static boolean isEnabled() {
        return _enabled;
    }

    public static boolean isCoverageOnly() {
        return _coverageOnly;
    }

    public static boolean isFacebookLoginEnabled() {
        return _facebookLoginEnabled;
    }

    public static void setCoverageOnly() {
        _coverageOnly = true;
    }

    public static void excludePhotos() {
        _excludePhotos = true;
    }

    public static boolean PhotosExcluded() {
        return _excludePhotos;
    }

    public static void excludeVideos() {
        _excludeVideos = true;
    }

    public static boolean VideosExcluded() {
        return _excludeVideos;
    }

    public static void disable() {
        _enabled = false;
    }

    public static String getUrlFormatted() {
        return Utils.formatUrl(_url);
    }

    /**
     * When disabled, the media URL comes from App360.
     */
    public static String getUrlMedia() {
        if (_enabled) {
            return _urlMedia;
        } else {
            return App360.getUrlMedia();
        }
    }

    public static String getUrlMediaFormatted() {
        if (_enabled) {
            return Utils.formatUrl(_urlMedia);
        } else {
            return App360.getUrlMediaFormatted();
        }
    }

    /**
     * Any value other than the shared constant throws IllegalArgumentException.
     */
    private static String getUrlBetaFormatted(int confirmation) {
        if (confirmation != 9696369) {
            throw new IllegalArgumentException("No, this is bad idea!");
        }

        return Utils.formatUrl(_urlBeta);
    }

    public static String getUrlMediaBetaFormatted(int confirmation) {
        if (confirmation != 9696369) {
            throw new IllegalArgumentException("No, this is bad idea!");
        }

        if (!_enabled) {
            return App360.getUrlMediaBetaFormatted(9696369);
        }

        return Utils.formatUrl(_urlMediaBeta);
    }

    /**
     * Checks whether the active main URL matches the beta one by host (or authority) and path,
     * ignoring case, scheme and query. Unlike App360, there is no enabled check. A null beta URL
     * gives false without caching it, while each computed answer is cached.
     */
    public static boolean urlIsBeta() {
        if (_isUrlBeta != null) {
            return _isUrlBeta;
        }
        if (_urlBeta == null) {
            return false;
        }

        try {
            URL url1 = new URL(AppMts.getUrlFormatted());
            URL url2 = new URL(AppMts.getUrlBetaFormatted(9696369));

            // Do the hosts match?
            boolean authorityMatch = url1.getHost().equalsIgnoreCase(url2.getHost()) || url1.getAuthority().equalsIgnoreCase(url2.getAuthority());

            // Do the paths match?
            boolean pathMatch = url1.getPath().equalsIgnoreCase(url2.getPath());

            _isUrlBeta = authorityMatch && pathMatch;
        } catch (Exception e) {
            // If either URL cannot be parsed, the fallback is an exact comparison of the formatted
            // strings.
            Utils.log_e(TAG, "Beta Url Error: " + e.getMessage(), false);
            _isUrlBeta = Utils.formatUrl(_url).equals(Utils.formatUrl(_urlBeta));
        }

        return _isUrlBeta;
    }

    /**
     * Same comparison for the media URLs; while disabled, both sides come from App360's media
     * getters.
     */
    public static boolean urlMediaIsBeta() {
        if (_isUrlMediaBeta != null) {
            return _isUrlMediaBeta;
        }

        try {
            URL url1 = new URL(AppMts.getUrlMediaFormatted());
            URL url2 = new URL(AppMts.getUrlMediaBetaFormatted(9696369));

            // Do the hosts match?
            boolean authorityMatch = url1.getHost().equalsIgnoreCase(url2.getHost()) || url1.getAuthority().equalsIgnoreCase(url2.getAuthority());

            // Do the paths match?
            boolean pathMatch = url1.getPath().equalsIgnoreCase(url2.getPath());

            _isUrlMediaBeta = authorityMatch && pathMatch;
        } catch (Exception e) {
            Utils.log_e(TAG, "Media Beta Url Error: " + e.getMessage(), false);
            _isUrlMediaBeta = Utils.formatUrl(_urlMedia).equals(Utils.formatUrl(_urlMediaBeta));
        }

        return _isUrlMediaBeta;
    }

    /**
     * Writes the same keys as App360.toggleBeta, so the last call of either decides the saved main
     * and media URLs. Off stores null, which removes the key and lets initialize fall back to
     * setup's values; commit writes before returning.
     */
    public static void toggleBeta(InfoActivity ctx, boolean on) {
        if (ctx == null) {
            throw new IllegalArgumentException("No, this is bad idea!");
        }
        if (!_enabled) {
            return;
        }

        SharedPreferences.Editor editor = MyNewsApp.getSharedPreferences(PREFS).edit();
        if (on) {
            editor.putString(PREFS_URL, _urlBeta);
            editor.putString(PREFS_URL_MEDIA, _urlMediaBeta);
        } else {
            editor.putString(PREFS_URL, null);
            editor.putString(PREFS_URL_MEDIA, null);
        }
        editor.commit();
    }

    /**
     * A PortalSettings name for which Utils.isNEW is false overrides the name given to setup.
     */
    public static String getDisplayName() {
        if (!Utils.isNEW(PortalSettings.getDisplayName())) {
            return PortalSettings.getDisplayName();
        }
        return _displayName;
    }

    public static long getPortalId() {
        return _portalId;
    }

    public static String getUrl() {
        return _url;
    }

    /**
     * Multi-line report; the beta lines use the guarded getters with the required constant.
     */
    public static String getStatus() {
        return "---------- AppMTS Status ----------\n" +
                "Enabled: " + _enabled + "\n" +
                "PortalId: " + _portalId + "\n" +
                "\n" +
                "Main\n\tActive-\n\t\t" + getUrlFormatted() + "\n\tBeta-\n\t\t" + getUrlBetaFormatted(9696369) + "\n" +
                "\n" +
                "Media\n\tActive-\n\t\t" + getUrlMediaFormatted() + "\n\tBeta-\n\t\t" + getUrlMediaBetaFormatted(9696369) + "\n" +
                "\n\n";
    }
}
