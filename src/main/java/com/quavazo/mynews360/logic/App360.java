/*
 * Holds the static endpoint settings for the main, media and MyNews services, each with a beta
 * alternative, and decides which of them are active. setup must run first: it fills the fields and
 * enables the class. initialize then overlays any URLs saved in the Urls preferences, probes the
 * MyNews and main URLs over the network, and follows redirects. It also moves related URLs to
 * https and hands the main URL to Api360 and ApiMts. toggleBeta and toggleBetaMyNews only write
 * preferences, so a switch takes effect on the next initialize; when disabled, the media getters
 * defer to AppMts, which uses the same preference keys.
 */
package com.quavazo.mynews360.logic;

import android.content.SharedPreferences;

import com.quavazo.mynews360.InfoActivity;
import com.quavazo.mynews360.MyNewsApp;

import java.net.URL;

public class App360 {
    private static final String TAG = ":App360:";

    /**
     * The preference file and both URL keys are the same strings AppMts uses, so the two classes
     * read and overwrite one saved main URL and one saved media URL.
     */
    private static final String PREFS = "Urls";
    private static final String PREFS_URL = "urlMts";
    private static final String PREFS_URL_MEDIA = "urlMediaMts";
    private static final String PREFS_URL_MY_NEWS = "urlMyNews";

    private static String _url;
    private static String _urlMedia;
    private static String _urlBeta;
    private static String _urlMediaBeta;
    private static String _displayName;
    private static String _urlMyNews;
    private static String _urlMyNewsBeta;
    private static String _publisherId;
    private static String _publisherCode;
    private static long _portalId;
    private static boolean _enabled;

    /**
     * Cached results of the three beta checks; null means not yet computed, and nothing in this
     * class resets them once set.
     */
    private static Boolean _isUrlBeta = null;
    private static Boolean _isUrlMediaBeta = null;
    private static Boolean _isMyNewsBeta = null;

    /**
     * Stores the configured values and marks the class enabled; it has to run before initialize,
     * whose preference lookups fall back to these fields.
     */
    public static void setup(long portalId, String url, String urlMedia, String urlBeta, String urlMediaBeta, String displayName, String urlMyNews, String urlMyNewsBeta, String publisherCode, String publisherId) {
        _portalId = portalId;
        _url = url;
        _urlMedia = urlMedia;
        _urlBeta = urlBeta;
        _urlMediaBeta = urlMediaBeta;
        _displayName = displayName;
        _urlMyNews = urlMyNews;
        _urlMyNewsBeta = urlMyNewsBeta;
        _publisherCode = publisherCode;
        _publisherId = publisherId;
        _enabled = true;
    }

    /**
     * Returns false when the MyNews probe or the main probe gets no data, and true otherwise. Only
     * the path that actually downloads from the main URL initializes the API helpers; the early
     * true returns leave them untouched.
     */
    public static boolean initialize() {
        // Check preferences to see if Url is set
        String urlSet = MyNewsApp.getSharedPreferences(PREFS).getString(PREFS_URL, _url);
        // The saved URL replaces the configured one only when Utils.isNEW is false for it; with
        // nothing saved, getString returns _url itself, so the field keeps its value.
        if (!Utils.isNEW(urlSet)) {
            _url = urlSet;
        }

        String urlMediaSet = MyNewsApp.getSharedPreferences(PREFS).getString(PREFS_URL_MEDIA, _urlMedia);
        if (!Utils.isNEW(urlMediaSet)) {
            _urlMedia = urlMediaSet;
        }

        // The MyNews check runs first, and its failure ends initialization before the main URL is
        // probed.
        if (!App360.testMyNewsUrl()) {
            return false;
        }

        if (Utils.isNEW(_url)) {
            // No url configured, nothing to test
            return true;
        } else {
            // Reached when a main URL exists but disable has cleared this class while AppMts is
            // still enabled.
            if (!App360.isEnabled() && AppMts.isEnabled()) {
                // Only MTS is enabled, nothing to test here
                return true;
            }

            // Test the connection
            DownloadOptions dlo = new DownloadOptions();
            byte[] data360 = Download.stream(Utils.formatUrl(_url), dlo);
            if (data360 == null || data360.length == 0) {
                return false;
            } else {
                // If a permanent redirect (301) is returned, go to it
                if (dlo.Redirected != null) {
                    // Only a 301 replaces the main URL, and the redirect target is stored as
                    // given; any other status leaves _url unchanged.
                    if (dlo.Redirected.first == 301) {
                        _url = dlo.Redirected.second;
                    }
                }
                if (Utils.formatUrl(_url).toLowerCase().startsWith("https://")) {
                    _urlMedia = Utils.formatUrl(_urlMedia).replaceFirst("(?i)^http://", "https://");
                    _urlMediaBeta = Utils.formatUrl(_urlMediaBeta).replaceFirst("(?i)^http://", "https://");
                    _urlBeta = Utils.formatUrl(_urlBeta).replaceFirst("(?i)^http://", "https://");
                }

                // Store off
                SharedPreferences.Editor editor = MyNewsApp.getSharedPreferences(PREFS).edit();
                // Only the main and media URLs are saved, under the keys shared with AppMts, so
                // the next initialize starts from any redirect or https change made here; apply
                // writes in the background.
                editor.putString(PREFS_URL, _url);
                editor.putString(PREFS_URL_MEDIA, _urlMedia);
                editor.apply();

                // Initialize Api Helpers
                Api360.initialize(_url, Long.toString(_portalId));
                // Both helpers get the same main URL and the portal id as a decimal string.
                ApiMts.initialize(_url, Long.toString(_portalId));

                return true;
            }
        }
    }

    /**
     * Probes the MyNews URL the same way as initialize. It returns true when there is no MyNews
     * URL or the probe returned data. It returns false when the probe is empty or a URL cannot be
     * parsed. On a 301 or 302 to the same host with a different scheme, it keeps the host, port
     * and path, adopts the redirect's scheme and saves the result.
     */
    private static boolean testMyNewsUrl() {
        // Check preferences to see if Url is set
        String urlMyNewsSet = MyNewsApp.getSharedPreferences(PREFS).getString(PREFS_URL_MY_NEWS, _urlMyNews);
        if (!Utils.isNEW(urlMyNewsSet)) {
            _urlMyNews = urlMyNewsSet;
        }

        if (Utils.isNEW(_urlMyNews)) {
            // No MyNews url configured, nothing to test
            return true;
        } else {
            // Test the connection
            DownloadOptions dlo = new DownloadOptions();
            byte[] data360 = Download.stream(Utils.formatUrl(_urlMyNews), dlo);
            if (data360 == null || data360.length == 0) {
                return false;
            } else {
                if (dlo.Redirected != null) {
                    if (dlo.Redirected.first == 301 || dlo.Redirected.first == 302) {
                        try {
                            URL currentUrl = new URL(Utils.formatUrl(_urlMyNews));
                            URL redirect = new URL(dlo.Redirected.second);

                            if (currentUrl.getHost().equalsIgnoreCase(redirect.getHost())) {
                                if (!currentUrl.getProtocol().equalsIgnoreCase(redirect.getProtocol())) {
                                    // getPort gives -1 when the URL names no port, which this URL
                                    // constructor reads as the scheme's default, so no explicit
                                    // port is added.
                                    _urlMyNews = new URL(redirect.getProtocol(), currentUrl.getHost(), currentUrl.getPort(), currentUrl.getFile()).toString();
                                    SharedPreferences.Editor editor = MyNewsApp.getSharedPreferences(PREFS).edit();
                                    editor.putString(PREFS_URL_MY_NEWS, _urlMyNews);
                                    editor.apply();
                                }
                            }
                        } catch (Exception ignored) {
                            // A URL that cannot be parsed fails the whole check, which in turn
                            // makes initialize return false.
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public static boolean isEnabled() {
        return _enabled;
    }

    public static void disable() {
        _enabled = false;
    }

    /**
     * When Utils.isNEW is false for the PortalSettings display name, that name wins over the one
     * given to setup.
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

    public static String getUrlFormatted() {
        return Utils.formatUrl(_url);
    }

    /**
     * When this class is disabled, the media URL comes from AppMts instead.
     */
    public static String getUrlMedia() {
        if (_enabled) {
            return _urlMedia;
        } else {
            return AppMts.getUrlMedia();
        }
    }

    public static String getUrlMediaFormatted() {
        if (_enabled) {
            return Utils.formatUrl(_urlMedia);
        } else {
            return AppMts.getUrlMediaFormatted();
        }
    }

    /**
     * Callers must pass the exact constant used throughout these classes, and any other value
     * throws IllegalArgumentException; the other beta getters are guarded the same way.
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

        // When disabled, the AppMts media beta URL is returned, after this class's own constant
        // check has passed.
        if (!_enabled) {
            return AppMts.getUrlMediaBetaFormatted(9696369);
        }

        return Utils.formatUrl(_urlMediaBeta);
    }

    public static boolean urlIsBeta() {
        if (!_enabled) {
            return false;
        }
        if (_isUrlBeta != null) {
            return _isUrlBeta;
        }

        try {
            URL url1 = new URL(App360.getUrlFormatted());
            URL url2 = new URL(App360.getUrlBetaFormatted(9696369));

            // Do the hosts match?
            boolean authorityMatch = url1.getHost().equalsIgnoreCase(url2.getHost()) || url1.getAuthority().equalsIgnoreCase(url2.getAuthority());

            // Do the paths match?
            boolean pathMatch = url1.getPath().equalsIgnoreCase(url2.getPath());

            _isUrlBeta = authorityMatch && pathMatch;
        } catch (Exception e) {
            // If either URL cannot be parsed, the fallback is an exact comparison of the formatted
            // strings, and that answer is cached too.
            Utils.log_e(TAG, "Beta Url Error: " + e.getMessage(), false);
            _isUrlBeta = Utils.formatUrl(_url).equals(Utils.formatUrl(_urlBeta));
        }

        return _isUrlBeta;
    }

    /**
     * Same test for the media URLs but with no enabled check; while disabled, both the active and
     * beta media URLs come from AppMts.
     */
    public static boolean urlMediaIsBeta() {
        if (_isUrlMediaBeta != null) {
            return _isUrlMediaBeta;
        }

        try {
            URL url1 = new URL(App360.getUrlMediaFormatted());
            URL url2 = new URL(App360.getUrlMediaBetaFormatted(9696369));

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

    public static String getUrl() {
        return _url;
    }

    public static String getUrlMyNews() {
        return _urlMyNews;
    }

    public static String getUrlMyNewsFormatted() {
        // Appends the publisher code and a slash to the formatted MyNews URL, so for code abc the
        // result ends in abc/; the beta variant below is built the same way.
        return Utils.formatUrl(_urlMyNews) + _publisherCode + "/";
    }

    private static String getUrlMyNewsBetaFormatted(int confirmation) {
        if (confirmation != 9696369) {
            throw new IllegalArgumentException("No, this is bad idea!");
        }

        return Utils.formatUrl(_urlMyNewsBeta) + _publisherCode + "/";
    }

    /**
     * Both sides carry the same publisher code, so the path test turns on the base paths.
     * Otherwise it works like urlIsBeta, including false while disabled and the cached answer.
     */
    public static boolean urlMyNewsIsBeta() {
        if (!_enabled) {
            return false;
        }
        if (_isMyNewsBeta != null) {
            return _isMyNewsBeta;
        }

        try {
            URL url1 = new URL(App360.getUrlMyNewsFormatted());
            URL url2 = new URL(App360.getUrlMyNewsBetaFormatted(9696369));

            // Do the hosts match?
            boolean authorityMatch = url1.getHost().equalsIgnoreCase(url2.getHost()) || url1.getAuthority().equalsIgnoreCase(url2.getAuthority());

            // Do the paths match?
            boolean pathMatch = url1.getPath().equalsIgnoreCase(url2.getPath());

            _isMyNewsBeta = authorityMatch && pathMatch;
        } catch (Exception e) {
            Utils.log_e(TAG, "MyNews Beta Url Error: " + e.getMessage(), false);
            // The fallback compares the full formatted strings, publisher code included.
            _isMyNewsBeta = App360.getUrlMyNewsFormatted().equals(App360.getUrlMyNewsBetaFormatted(9696369));
        }

        return _isMyNewsBeta;
    }

    /**
     * Only records the choice. On saves the beta URLs under the shared keys, and off stores null,
     * which SharedPreferences treats as removing the key so the next initialize falls back to
     * setup's values. The context is only checked for null, nothing is written while disabled, and
     * commit writes before returning.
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
     * Same as toggleBeta for the MyNews key, except it writes even while this class is disabled.
     */
    public static void toggleBetaMyNews(InfoActivity ctx, boolean on) {
        if (ctx == null) {
            throw new IllegalArgumentException("No, this is bad idea!");
        }

        SharedPreferences.Editor editor = MyNewsApp.getSharedPreferences(PREFS).edit();
        if (on) {
            editor.putString(PREFS_URL_MY_NEWS, _urlMyNewsBeta);
        } else {
            editor.putString(PREFS_URL_MY_NEWS, null);
        }
        editor.commit();
    }

    public static String getPublisherId() {
        return _publisherId;
    }

    public static String getPublisherCode() {
        return _publisherCode;
    }

    /**
     * Builds a multi-line report; the beta getters get the required constant, and the media lines
     * come from AppMts while disabled.
     */
    public static String getStatus() {
        return "---------- App360 Status ----------\n" +
                "Enabled: " + _enabled + "\n" +
                "PortalId: " + _portalId + "\n" +
                "PubCode: " + _publisherCode + "\n" +
                "PubId: " + _publisherId + "\n" +
                "\n" +
                "Main\n\tActive-\n\t\t" + getUrlFormatted() + "\n\tBeta-\n\t\t" + getUrlBetaFormatted(9696369) + "\n" +
                "\n" +
                "Media\n\tActive-\n\t\t" + getUrlMediaFormatted() + "\n\tBeta-\n\t\t" + getUrlMediaBetaFormatted(9696369) + "\n" +
                "\n" +
                "MyNews\n\tActive-\n\t\t" + getUrlMyNewsFormatted() + "\n\tBeta-\n\t\t" + getUrlMyNewsBetaFormatted(9696369) + "\n" +
                "\n\n";
    }
}
