/*
 * Holds process-wide settings as static state filled from three sources: the portal settings
 * download, an optional per-portal custom config, and locally saved preferences.
 * getPortalSettingsData picks the App360 or MTS API, parses the custom config first and the main
 * settings second, then pushes two flags into AppConfig and lays saved preferences over the
 * defaults. The portal's keyed extras land in one shared map that the getUnsorted methods read
 * with typed parsing and fallbacks. Setters for user choices update the static field and write it
 * to the localSettings preferences at once, so the values outlast a restart.
 */
package com.quavazo.mynews360.logic;

import android.content.SharedPreferences;

import com.quavazo.mynews360.CoverageActivity;
import com.quavazo.mynews360.HomeActivity;
import com.quavazo.mynews360.MtsNewsActivity;
import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.ScoresActivity;
import com.quavazo.mynews360.SplashActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalSettings {
    //portal settings
    private static int _authFreeCount = 0;
    private static AuthProtection _authProtection = AuthProtection.NONE;
    private static boolean _usePhotoGrid = false;
    private final static String MTS_PORTAL_SETTINGS_GET_PATH = "portal/settings/get/";
    /**
     * Built once when the class loads, so it uses whatever portal id MyNewsApp reports at that
     * moment; getPortalSettingsData appends it to the App360 or MTS base URL.
     */
    private final static String PORTAL_SETTINGS_ADDITIONAL = "custom/" + MyNewsApp.getAppPortalId() + "/config.json";

    //local settings
    private static final String SETTINGS_PREFS = "localSettings";
    private static final String SETTINGS_PREFS_autoLoadEedition = "autoLoadEedition";
    private static final String SETTINGS_PREFS_zipcode = "zipcode";
    private static final String SETTINGS_PREFS_storyReaderFontSizeSP = "storyReaderFontSizeSP";
    private static final String SETTINGS_PREFS_categoryListRefreshIntervalMills = "categoryListRefreshIntervalMills";

    //eedition settings
    private static boolean _autoLoadEedition = false;
    private static String _zipcode = "";
    private static int _storyReaderFontSizeSP = FontSize.MEDIUM.toSp();

    //app settings
    private static int _categoryListRefreshIntervalMills = 30 * 1000;
    private static boolean _showTopBanner = false;

    //mts settings
    private static Map<Long, String> _unsorted = new HashMap<>();
    /**
     * Start screen used until parseFromJson chooses one; getStartScreen ignores it whenever App360
     * is enabled.
     */
    private static Class _mtsStartScreen = MtsNewsActivity.class;
    private static boolean _storySharingDisabled = false;

    //app360 settings
    private static String _cloudUrl = null;
    private static String _name = null;

    private static final String TAG = ":PortalSettings:";

    private PortalSettings() {
    }

    public static boolean initialize() {
        // The callback receives the DownloadOptions from SplashActivity.attempt and returns the
        // Boolean result of the full settings load.
        return SplashActivity.attempt(new SplashActivity.iDlAttempter<Boolean>() {
            @Override
            public Boolean down(DownloadOptions dlOptions) {
                return getPortalSettingsData(dlOptions);
            }
        });
    }

    /**
     * Reads values into locals first so that the auth, start screen, cloud URL and name fields
     * keep their old values when a required key is missing. AdSettings, the unsorted map and the
     * publication links, however, are updated inside the try and keep whatever was written before
     * a failure.
     */
    private static boolean parseFromJson(JsonObject json) {
        if (json == null)
            return false;

        int authFreeCount;
        int authProtection;
        String dfltTab = null;
        String cloudUrl = null;
        String name = null;

        try {
            //ad settings
            AdSettings.initialize(json.optInt("ItemsPerAdInFeed", 0), json.optInt("PhotosPerAdInGrid", 0),
                    json.optInt("PagesPerAdInEEdition", 0), json.optInt("StoriesPerAdInReader", 0),
                    json.optString("MobileApp_AdUnit_Interstitial", null), json.optString("MobileApp_AdUnit_CategoryInline", null),
                    json.optString("MobileApp_AdUnit_PhoneBanner", null), json.optString("MobileApp_AdUnit_TabletBanner", null),
                    json.optString("MobileApp_AdUnit_TabletStories", null), json.optString("MobileApp_AdUnit_TabletReader_Block", null),
                    json.optString("MobileApp_AdUnit_TabletReader_Scraper", null));

            // AuthFreeCount, AuthProtection, unsortedPortalData and PublicationList use the
            // throwing getters, so a missing one ends the parse with false; the other keys fall
            // back to defaults.
            authFreeCount = json.getInt("AuthFreeCount");
            authProtection = json.getInt("AuthProtection");

            JSONObject unsorted = json.getJsonObject("unsortedPortalData");

            //get default tab
            dfltTab = json.optString("DefaultTab","news");
            //get cloud url
            cloudUrl = json.optString("CloudUrl");
            //get name
            name = json.optString("Name");

            // Keys are numeric ids stored as Long; since this runs after parseAdditional, an id
            // present in both sources ends up with this value.
            Iterator<String> keys = unsorted.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = unsorted.optString(key);
                _unsorted.put(Long.parseLong(key), val);
            }

            //get pubs
            MTSPublicationLinks.parse(json.getJsonArray("PublicationList"));
        } catch (JSONException ex) {
            Utils.log_e(TAG, ex.getMessage() + "", false);
            return false;
        }

        _authFreeCount = authFreeCount;
        // Maps the numeric code through the enum lookup, e.g. 1 becomes PAID; a code with no enum
        // entry yields null.
        _authProtection = AuthProtection.valueOf(authProtection);
        // Coverage-only mode wins; otherwise a DefaultTab of "news" in any letter case opens
        // MtsNewsActivity and any other tab opens ScoresActivity.
        _mtsStartScreen = AppMts.isCoverageOnly() ? CoverageActivity.class : dfltTab.equalsIgnoreCase("news") ? MtsNewsActivity.class : ScoresActivity.class;

        if (cloudUrl != null)
            _cloudUrl = Utils.formatUrl(cloudUrl);
        _name = name;

        return true;
    }

    /**
     * A null config counts as success, so the custom file is optional; any exception, including a
     * non-numeric portal_data key, returns false and makes the whole settings load fail.
     */
    private static boolean parseAdditional(JsonObject json) {
        if (json == null) {
            return true;
        }

        try {
            JsonArray ja;
            JsonObject jo;

            ja = json.optJsonArray("ad_settings");
            if (ja != null)
                AdSettings.setEnhanced(AdSpot.fromJson(ja));

            jo = json.optJsonObject("portal_data");
            if (jo != null) {
                Iterator keys = jo.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jo.optString(key);
                    // Long.parseLong throws for a key such as "abc", which the catch below turns
                    // into false.
                    _unsorted.put(Long.parseLong(key), value);
                }
            }
            jo = json.optJsonObject("app_settings");
            if (jo != null) {
                String value = jo.optString("analytics_id");
                // The analytics id is passed on only when Utils.isNEW does not flag it.
                if (!Utils.isNEW(value)) {
                    Tracking.setPublisherAnalyticsIds(value);
                }
            }
            return true;
        } catch (Exception ex) {
            Utils.log_e(TAG, ex.getMessage() + "", false);
            return false;
        }
    }

    /**
     * Returns false when the custom config or the main settings fail to parse; AppConfig and the
     * local preferences are touched only after both succeed.
     */
    public static boolean getPortalSettingsData(DownloadOptions dlOptions) {
        JsonObject json;

        if (App360.isEnabled()) {
            Api360 portalSettingsApi = new Api360(PortalSettings.MTS_PORTAL_SETTINGS_GET_PATH, 1, false, dlOptions);

            json = portalSettingsApi.downloadAsJsonObject();
            // The custom config is fetched and parsed before the main response is parsed, so the
            // main response's unsortedPortalData overwrites duplicate ids from portal_data.
            if (!parseAdditional(Download.streamAsJsonObject(App360.getUrlFormatted() + PORTAL_SETTINGS_ADDITIONAL, dlOptions))) {
                return false;
            }
        } else {
            ApiMts portalSettingsApi = new ApiMts(PortalSettings.MTS_PORTAL_SETTINGS_GET_PATH, 1, false, dlOptions);

            json = portalSettingsApi.downloadAsJsonObject();
            if (!parseAdditional(Download.streamAsJsonObject(AppMts.getUrlFormatted() + PORTAL_SETTINGS_ADDITIONAL, dlOptions))) {
                return false;
            }
        }

        // A null download result also lands here and returns false.
        if (!parseFromJson(json)) {
            return false;
        }

        AppConfig config = AppConfig.Companion.getInstance(MyNewsApp.getReference());
        // DISABLE_PUZZLES is negated: a stored "true" hides puzzles, and a missing value shows
        // them.
        config.setShowPuzzles(!getUnsortedBool(UnsortedPortalSetting.DISABLE_PUZZLES.value, false));
        config.setSkipOverviews(getUnsortedBool(UnsortedPortalSetting.SKIP_OVERVIEWS.value, false));

        SharedPreferences prefs = MyNewsApp.getSharedPreferences(SETTINGS_PREFS);
        // Precedence: a zip saved by setZipCode, then the portal's DEFAULT_WEATHER_ZIP entry, then
        // MyNewsApp.getZip().
        _zipcode = prefs.getString(SETTINGS_PREFS_zipcode, getUnsortedString(UnsortedPortalSetting.DEFAULT_WEATHER_ZIP.value, MyNewsApp.getZip()));
        // Saved preferences win; with none saved, each field keeps its current value, such as the
        // 30-second refresh interval.
        _autoLoadEedition = prefs.getBoolean(SETTINGS_PREFS_autoLoadEedition, _autoLoadEedition);
        _storyReaderFontSizeSP = prefs.getInt(SETTINGS_PREFS_storyReaderFontSizeSP, _storyReaderFontSizeSP);
        _categoryListRefreshIntervalMills = prefs.getInt(SETTINGS_PREFS_categoryListRefreshIntervalMills, _categoryListRefreshIntervalMills);

        return true;
    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    public static void setAutoLoadEedition(boolean autoLoad) {
        _autoLoadEedition = autoLoad;

        SharedPreferences prefs = MyNewsApp.getSharedPreferences(SETTINGS_PREFS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(SETTINGS_PREFS_autoLoadEedition, _autoLoadEedition);
        edit.commit();
    }

    public static Class getStartScreen() {
        return App360.isEnabled() ? HomeActivity.class : _mtsStartScreen;
    }

    /**
     * Together with getScoresEnd this gives a window from seven days ago to one day ahead, eight
     * days in all.
     */
    public static Calendar getScoresStart() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        return cal;
    }

    public static Calendar getScoresEnd() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        return cal;
    }

    public static Calendar getSchedulesStart() {
        return Calendar.getInstance();
    }

    /**
     * Schedules run from now to seven days ahead.
     */
    public static Calendar getSchedulesEnd() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        return cal;
    }

    public static void setZipCode(String zip) {
        _zipcode = zip;

        SharedPreferences prefs = MyNewsApp.getSharedPreferences(SETTINGS_PREFS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SETTINGS_PREFS_zipcode, zip);
        edit.commit();
    }

    public static void setStoryReaderFontSize(int sizeSP) {
        _storyReaderFontSizeSP = sizeSP;

        SharedPreferences prefs = MyNewsApp.getSharedPreferences(SETTINGS_PREFS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(SETTINGS_PREFS_storyReaderFontSizeSP, _storyReaderFontSizeSP);
        edit.commit();
    }

    public static ImageSize getEeditionMaxSize() {
        return ImageSize.LARGE_144;
    }

    public static ImageSize getEeditionMinSize() {
        return ImageSize.THUMB_16;
    }

    /**
     * E.g. with id 115 storing "5" and default 3 this returns 5; with "abc" the parse throws and 3
     * comes back. A missing id also gives the default, since parseInt throws on null if isNEW lets
     * it through.
     */
    public static int getUnsortedInt(long key, int defaultVal) {
        int ret;
        String val = _unsorted.get(key);
        if (Utils.isNEW(val))
            return defaultVal;
        try {
            ret = Integer.parseInt(val);
        } catch (Exception ex) {
            ret = defaultVal;
        }
        return ret;
    }

    public static long getUnsortedLong(long key, long defaultVal) {
        long ret;
        String val = _unsorted.get(key);
        if (Utils.isNEW(val))
            return defaultVal;
        try {
            ret = Long.parseLong(val);
        } catch (Exception ex) {
            ret = defaultVal;
        }
        return ret;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so a stored "1" or "yes" reads as
     * false, not as the default.
     */
    public static boolean getUnsortedBool(long key, boolean defaultVal) {
        boolean ret;
        String val = _unsorted.get(key);
        if (Utils.isNEW(val))
            return defaultVal;
        try {
            ret = Boolean.parseBoolean(val);
        } catch (Exception ex) {
            ret = defaultVal;
        }
        return ret;
    }

    /**
     * Unlike the typed getters, only a missing id falls back; any stored text, even blank, is
     * returned as is.
     */
    public static String getUnsortedString(long key, String defaultVal) {
        String val = _unsorted.get(key);
        if (val == null)
            return defaultVal;
        else
            return val;
    }

    public static boolean autoLoadEedition() {
        return _autoLoadEedition;
    }

    public static void disableStorySharing() {
        _storySharingDisabled = true;
    }

    public static int getAuthFreeCount() {
        return _authFreeCount;
    }

    public static AuthProtection getAuthProtection() {
        return _authProtection;
    }

    public static int getCategoryListRefreshIntervalMills() {
        return _categoryListRefreshIntervalMills;
    }

    public static String getCloudUrl() {
        return _cloudUrl;
    }

    public static String getDisplayName() {
        return _name;
    }

    public static int getStoryReaderFontSizeSP() {
        return _storyReaderFontSizeSP;
    }

    public static String getZipCode() {
        return _zipcode;
    }

    public static void showTopBanner(boolean show) {
        _showTopBanner = show;
    }

    public static boolean showTopBanner() {
        return _showTopBanner;
    }

    public static boolean storySharingDisabled() {
        return _storySharingDisabled;
    }

    public static boolean usePhotoGrid() {
        return _usePhotoGrid;
    }

    /**
     * Each constant's value is an id used as a key in the unsorted map filled from portal data.
     */
    public enum UnsortedPortalSetting {
        AUTH_PROTECTION_TYPE(79),
        PARAGRAPHS_PER_AD(115),
        PEEK_RANGE(240),
        POSITION_MTS_ITEM(241),
        DEFAULT_WEATHER_ZIP(242),
        WEATHER_POSITION(243),
        PERKS_POSITION(244),
        USE_COVERAGE_OPTION(245),
        OPEN_LINKS_IN_APP(246),
        DEFAULT_ROSTER_SORT(247),
        AD_UNIT_PHOTO_GALLERY(248),
        EEDITION_BLOCKS_STYLE_PHONE(251),
        EEDITION_BLOCKS_STYLE_TABLET(252),
        OVERVIEW_BLOCKS_STYLE_PHONE(253),
        OVERVIEW_BLOCKS_STYLE_TABLET(254),
        ANALYTICS_ID(255),
        FORGOT_PWD_URL(256),
        TRENDING_DISPLAY(257),
        TRENDING_COUNT(258),
        TRENDING_FILL_ID(259),
        TRENDING_FILL_TYPE(260),
        TRENDING_CAT_NAME(261),
        TRENDING_SUB_CAT_NAME(262),
        DISABLE_PUZZLES(265),
        SKIP_OVERVIEWS(266);

        private static Map<Long, UnsortedPortalSetting> _map = new HashMap<>();

        static {
            for (UnsortedPortalSetting v : UnsortedPortalSetting.values()) {
                _map.put(v.value, v);
            }
        }

        public long value;

        UnsortedPortalSetting(long value) {
            this.value = value;
        }

        /**
         * The int is widened to long so the lookup boxes to Long; a boxed Integer would never
         * equal the map's Long keys.
         */
        public static UnsortedPortalSetting valueOf(int val) {
            return _map.get((long) val);
        }
    }

    public enum AuthProtection {
        NONE(0),
        PAID(1),
        FREE(2);

        private static Map<Integer, AuthProtection> _map = new HashMap<>();

        static {
            for (AuthProtection v : AuthProtection.values()) {
                _map.put(v.value, v);
            }
        }

        public int value;

        AuthProtection(int value) {
            this.value = value;
        }

        /**
         * Returns null for any code not declared above, e.g. 3.
         */
        public static AuthProtection valueOf(int val) {
            return _map.get(val);
        }
    }

}
