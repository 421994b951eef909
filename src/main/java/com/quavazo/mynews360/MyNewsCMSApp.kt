/*
 * Configures the whole app at startup from a bundled properties resource. readConfig loads every
 * setting into private fields, and onCreate then passes them on to the shared setup objects
 * (App360 or AppMts, Offer, Tracking, PortalSettings, AdSettings, PianoSignInUtils, AppConfig) in
 * a fixed order. The fields are filled only by readConfig and read only by onCreate, so readConfig
 * must finish first. If the resource is missing or unreadable, onCreate stops right after getting
 * AppConfig and nothing else is set up. The class also gives WorkManager a default configuration.
 */
package com.quavazo.mynews360

import android.content.res.Resources
import androidx.work.Configuration
import com.quavazo.mynews360.logic.AdSettings
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.AppConfig
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.PianoSignInUtils
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Syncronex
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.Tracking.Name360
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.logic.offers.Offer
import java.io.IOException
import java.util.Properties

class MyNewsCMSApp : MyNewsApp(false), Configuration.Provider {

    private val TAG = ":MyNewsCMSApp:"
    /**
     * Set at the start of onCreate, before readConfig runs, because the Piano, trending-header and
     * debug settings are written into it later in the same method.
     */
    private lateinit var appConfig: AppConfig;

    /**
     * Each field starts at the value onCreate treats as "feature off", and readConfig overwrites
     * it with the value from the properties or with that method's own fallback.
     */
    private var appType: String = ""
    private var portalId: Long = 0
    private var url: String = ""
    private var mediaUrl: String = ""
    private var betaUrl: String = ""
    private var betaMediaUrl: String = ""
    private var displayName: String = ""
    private var myNewsUrl: String = ""
    private var betaMyNewsUrl: String = ""
    private var publisherCode: String = ""
    private var publisherId: String = ""
    private var legacyMode: Boolean = false
    private var defaultZipCode: String = ""
    private var forgotPwdUrl: String = ""
    private var privacyPolicyUrl: String = ""
    private var enableOffers: Boolean = false;
    private var currencyPrefix: String = ""
    private var disableStorySharing: Boolean = false
    private var analyticsId: String = ""
    private var usesSyncronex: Boolean = false;
    private var enableBannerTakeover: Boolean = false;
    private var excludePhotos: Boolean = false;
    private var excludeVideos: Boolean = false;
    private var showTopBanner: Boolean = false;
    private var weatherBlockShowZipCode: Boolean = false;
    private var pianoApplicationId: String = ""
    private var pianoSecret: String = ""
    private var customNavItemNames: String = "";
    private var trendingNewsHeaderText: String = "";
    private var eeditionDpi: Float = 96f
    private var coverageOnly : Boolean = false
    private var enableFacebookLogin : Boolean = false
    private var enableDebugMode : Boolean = false
    private var weatherUrl: String = ""
    private var syncronexUrl: String = ""
    private var pianoTokenUrl: String = ""
    private var pianoAccessUrl: String = ""

    override fun onCreate() {
        super.onCreate()
        appConfig = AppConfig.getInstance(this)

        // On false, the method returns early. Only super.onCreate and AppConfig.getInstance have
        // run, and none of the setup calls below happen.
        val success = readConfig();
        if (!success) {
            return
        }

        // The comparison is exact and case-sensitive. Any other value, including a blank or
        // missing app_type, takes the AppMts branch.
        if (appType == "MN360") {
            App360.setup(portalId, url, mediaUrl, betaUrl, betaMediaUrl, displayName,
                             myNewsUrl, betaMyNewsUrl, publisherCode, publisherId);
        }
        else {
            AppMts.setup(portalId, url, mediaUrl, betaUrl, betaMediaUrl, displayName, enableFacebookLogin);
            // Coverage-only mode applies only in the AppMts branch. With app_type MN360 the flag
            // is read but ignored.
            if (coverageOnly) {
                AppMts.setCoverageOnly()
            }
        }

        if (legacyMode) {
            enableLegacyMode()
        }

        // A blank zip code skips initializeMyNewsApp entirely instead of passing an empty value to
        // it.
        if (defaultZipCode.isNotBlank()) {
            initializeMyNewsApp(defaultZipCode)
        }

        setForgotPasswordUrl(forgotPwdUrl)

        setPrivacyUrl(privacyPolicyUrl)

        setWeatherUrl(weatherUrl)

        if (enableOffers) {
            // The prefix always gets a trailing space. For example, currency_prefix "$" produces
            // the prefix "$ ".
            Offer.setCurrencyFormat(currencyPrefix + " ", "", true);
            Offer.enable()
        }

        if (disableStorySharing) {
            PortalSettings.disableStorySharing()
        }

        Tracking.setPublisherAnalyticsIds(analyticsId);

        if (usesSyncronex) {
            Syncronex.initialize(syncronexUrl)
        }

        if (enableBannerTakeover) {
            AdSettings.enableBannerTakeover()
        }

        // These two flags go to AppMts no matter which app_type branch ran above.
        if (excludePhotos) {
            AppMts.excludePhotos()
        }

        if (excludeVideos) {
            AppMts.excludeVideos()
        }

        if (showTopBanner) {
            PortalSettings.showTopBanner(true)
        }

        // The logic is inverted: weather_block_show_zip_code=true calls setShowWeatherCity(false).
        if (weatherBlockShowZipCode) {
            setShowWeatherCity(false)
        }

        // Piano sign-in starts only when both the id and the secret are non-blank. If either is
        // missing, the Piano URLs are not applied and no tokens are pulled.
        val allPianoTokensExist = pianoApplicationId.isNotBlank() && pianoSecret.isNotBlank()
        if (allPianoTokensExist) {
            appConfig.pianoApplicationId = pianoApplicationId
            appConfig.pianoSecret = pianoSecret
            // The URLs are assigned before pullTokens so that the pull uses the configured
            // endpoints. When the keys are absent, readConfig fell back to these same fields'
            // current values, so the assignment changes nothing.
            PianoSignInUtils.REFRESH_URL = pianoTokenUrl
            PianoSignInUtils.USER_DATA_URL = pianoAccessUrl
            PianoSignInUtils.pullTokens()
        }

        // Format: "key,title;key,title;..."
        if (customNavItemNames.isNotBlank()) {
            // For example, "home,Front;sports,Games" becomes {home=Front, sports=Games}.
            val names = HashMap<String, String>()
            val nameList = customNavItemNames.split(";")
            for (nameListItem in nameList) {
                val name = nameListItem.split(",")
                // Entries without a comma are skipped. Text after a second comma is dropped, and a
                // repeated key keeps its last title.
                if (name.size > 1) names[name[0]] = name[1]
            }
            setAppSpecificNaveItemTitles(names)
        }

        appConfig.trendingNewsHeaderText = trendingNewsHeaderText

        // Always called. When eedition_dpi is absent, readConfig keeps the 96f default.
        setDPI(eeditionDpi)

        // Portal-specific ad page names
        if (portalId.toInt() == 37) {
            // Only applies when portalId is 37. SCORES and SCHEDULES both map to the same page
            // name.
            var adPageParameters: MutableMap<String, String> = HashMap()
            adPageParameters[Name360.PHOTOS.toString()] = "photos"
            adPageParameters[Name360.VIDEO.toString()] = "videos"
            adPageParameters[Name360.STANDINGS.toString()] = "standings"
            adPageParameters[Name360.STATS.toString()] = "stats"
            adPageParameters[Name360.NEWS.toString()] = "newsfeed"
            adPageParameters[Name360.SCORES.toString()] = "scoreboard"
            adPageParameters[Name360.SCHEDULES.toString()] = "scoreboard"
            AdPageNameLookUp = adPageParameters
        }

        appConfig.enableDebugMode = enableDebugMode
    }

    // WorkManager (the database clean-up) starts on demand with this configuration
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * Returns true only when the resource was opened and loaded. Every field then holds either the
     * property value or the given fallback.
     */
    private fun readConfig(): Boolean {
        try {
            val config = resources.openRawResource(R.raw.config)
            val properties = Properties()
            // use closes the raw resource stream after loading, even when load throws.
            config.use { properties.load(it) }

            appType = properties.getProperty("app_type", "")
            // A missing key gives "0", so portalId becomes 0. A non-numeric value throws
            // NumberFormatException, which neither catch block below handles.
            portalId = properties.getProperty("portal_id", "0").toLong()
            url = properties.getProperty("url", "")
            mediaUrl = properties.getProperty("media_url", "")
            betaUrl = properties.getProperty("beta_url", "")
            betaMediaUrl = properties.getProperty("beta_media_url", "")
            displayName = properties.getProperty("display_name", "")
            myNewsUrl = properties.getProperty("my_news_url", "")
            betaMyNewsUrl = properties.getProperty("beta_my_news_url", "")
            publisherCode = properties.getProperty("publisher_code", "")
            publisherId = properties.getProperty("publisher_id", "")
            // String.toBoolean is true only for "true", ignoring case. Any other text, such as
            // "yes" or "1", counts as false.
            legacyMode = properties.getProperty("legacy_mode", "false").toBoolean()
            defaultZipCode = properties.getProperty("default_zip_code", "")
            forgotPwdUrl = properties.getProperty("forgot_password_url", "")
            privacyPolicyUrl = properties.getProperty("privacy_policy_url", "")
            enableOffers = properties.getProperty("enable_offers", "false").toBoolean()
            currencyPrefix = properties.getProperty("currency_prefix", "")
            disableStorySharing = properties.getProperty("disable_story_sharing", "false").toBoolean()
            analyticsId = properties.getProperty("analytics_id", "")
            usesSyncronex = properties.getProperty("uses_syncronex", "false").toBoolean()
            enableBannerTakeover = properties.getProperty("enable_banner_takeover", "false").toBoolean()
            excludePhotos = properties.getProperty("exclude_photos", "false").toBoolean()
            excludeVideos = properties.getProperty("exclude_videos", "false").toBoolean()
            showTopBanner = properties.getProperty("show_top_banner", "false").toBoolean()
            weatherBlockShowZipCode = properties.getProperty("weather_block_show_zip_code", "false").toBoolean()
            pianoApplicationId = properties.getProperty("piano_application_id", "")
            pianoSecret = properties.getProperty("piano_secret", "")
            customNavItemNames = properties.getProperty("custom_nav_item_names", "");
            trendingNewsHeaderText = properties.getProperty("trending_news_header_text", "");
            // The fallback is the field's own current value, so an absent key keeps 96. Like
            // portal_id, a malformed number is not caught here.
            eeditionDpi = properties.getProperty("eedition_dpi", eeditionDpi.toString()).toFloat()
            coverageOnly = properties.getProperty("coverage_only", "false").toBoolean()
            enableFacebookLogin = properties.getProperty("enable_facebook_login", "false").toBoolean()
            enableDebugMode = properties.getProperty("enable_debug_mode", "false").toBoolean()
            // These two keys fall back to built-in endpoints rather than to an empty string, so
            // their features get a URL even when the keys are missing.
            weatherUrl = properties.getProperty("weather_url", "api.openweathermap.org/data/2.5/")
            syncronexUrl = properties.getProperty("syncronex_url", "https://syncaccess-po-etn.syncronex.com/po/etn/api/svcs/")
            pianoTokenUrl = properties.getProperty("piano_token_url", PianoSignInUtils.REFRESH_URL)
            pianoAccessUrl = properties.getProperty("piano_access_url", PianoSignInUtils.USER_DATA_URL)

        } catch (e: Resources.NotFoundException){
            // Both failure paths only log the error and return false. The fields keep whatever
            // values were assigned before the failure.
            Utils.log_e(TAG, "App config file not found", false);
            return false
        } catch (e: IOException) {
            Utils.log_e(TAG, "Unable to read app config", false);
            return false
        }

        return true
    }


}
