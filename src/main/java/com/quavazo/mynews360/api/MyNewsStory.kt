/*
 * Holds one story from the MyNews API. The companion parse methods build it from a JSON object or
 * array, and downloadStory fetches a story and parses it without a page. Parsing fills the fields,
 * derives body, bodyNoHtml and summary from the raw Body, and takes the page's publication id when
 * the story has none. Title, caption and section title are stored raw and decoded on each read.
 * Post dates are parsed against TRY_PARSE_DATES in order. tracki walks the page, section and
 * publication chain and uses the formatted post date to send a screen view.
 */
package com.quavazo.mynews360.api

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.logic.ApiMyNews
import com.quavazo.mynews360.logic.AuthorInfo
import com.quavazo.mynews360.logic.Device
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.JsonArray
import com.quavazo.mynews360.logic.JsonObject
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.User
import com.quavazo.mynews360.logic.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class MyNewsStory : Story() {
    private var accessType: Long = 0
    private var myNewsMedia: List<MyNewsMedia>? = null

    /**
     * Page the story was parsed with. It is null for stories from downloadStory, and then tracki
     * sends nothing.
     */
    private var pageReference: Page? = null
    private var rank: Long = 0
    private var sectionLetter: String? = null
    private var sectionRank: Long = 0
    private var sectionTitle: String? = null

    private var storyId: String = ""
    private var publicationId: String? = ""
    /**
     * Raw text of the JSON Date field. getPostDate and tryParseDate use lastUpdate instead when
     * this is blank.
     */
    private var date: String = ""
    private var lastUpdate: String = ""
    private var caption: String? = ""
    private var sectionId: String = ""
    private var pageId: String = ""
    /**
     * Set in parse from IsBreaking, or from Breaking when IsBreaking is absent.
     */
    private var _breaking: Boolean = false

    fun setAccessType(accessType: Long) {
        this.accessType = accessType
    }

    public fun getAccessType(): Long {
        return accessType
    }

    /**
     * The getter ignores the backing field, so authorInfo reads null whatever is assigned.
     */
    override var authorInfo: AuthorInfo? = null
        get() {
            return null
        }

    /**
     * Returns the HTML body built in parse; context and payWalled are not read here.
     */
    override fun getBody(context: Context, payWalled: AtomicBoolean?): String {
        return body
    }

    override fun getUnprotectedBody(iUnderstandThisShould_NEVER_BeShownToTheUser: Boolean): String? {
        return body
    }

    /**
     * Stored raw by setCaption and decoded on every read.
     */
    public fun getCaption(): String? {
        return Utils.decodeAndUnescape(caption)
    }

    public fun setCaption(caption: String?) {
        this.caption = caption
    }

    public override fun getId(): String {
        return storyId
    }

    /**
     * Always 0; the story is identified only by the string storyId.
     */
    public override fun getIdNum(): Long {
        return 0
    }

    public fun getLastUpdate(): String {
        return lastUpdate
    }

    public fun setLastUpdate(lastUpdate: String) {
        this.lastUpdate = lastUpdate
    }

    /**
     * Returns the same list as getMyNewsMedia, typed as the base Media list.
     */
    public override fun getMedia(): List<Media>? {
        return myNewsMedia
    }

    fun setMyNewsMedia(myNewsMedia: List<MyNewsMedia>?) {
        this.myNewsMedia = myNewsMedia
    }

    public fun getMyNewsMedia(): List<MyNewsMedia>? {
        return myNewsMedia
    }

    public fun getPageId(): String {
        return pageId
    }

    public fun setPageId(pageId: String) {
        this.pageId = pageId
    }

    public fun getPublicationId(): String? {
        return publicationId
    }

    public fun setPublicationId(publicationId: String?) {
        this.publicationId = publicationId
    }

    /**
     * Uses the story date, or lastUpdate when the date is blank, and formats it with the given
     * pattern. If no pattern in TRY_PARSE_DATES parses the text, tryParseDate returns null and
     * formatting throws. The catch then returns the unformatted string, so callers such as tracki
     * can receive raw text.
     */
    public override fun getPostDate(format: String): String {
        var date = this.date
        if (Utils.isNullEmptyOrWhiteSpace(date)) {
            date = lastUpdate
        }

        return try {
            SimpleDateFormat(format).format(tryParseDate(date))
        } catch (e: Exception) {
            Utils.log_e(":MyNewsStory", "Unable to format post date " + e.message, false)
            date
        }
    }

    // Without an argument the story date is parsed, or the last update when the date is blank
    private fun tryParseDate(date: String = if (Utils.isNullEmptyOrWhiteSpace(this.date)) lastUpdate else this.date): Date? {
        // Patterns are tried in order and the first successful parse wins. Text with fractional
        // seconds matches the first pattern; text ending at whole seconds fails at the '.' and
        // matches the second.
        for (format in TRY_PARSE_DATES) {
            try {
                return SimpleDateFormat(format).parse(date)
            } catch (e: Exception) {
                // try the next format
            }

        }

        Utils.log_e(":MyNewsStory", "Unable to format date $date", false)
        return null
    }

    /**
     * Uses the default argument. When no pattern matches, the Date is null and setting the
     * calendar time throws; that is caught, so the result is null.
     */
    override fun getPostDate(): Calendar? {
            val date: Date? = tryParseDate()
            try {
                var cal = Calendar.getInstance()
                cal.time = date
                return cal
            } catch (e: Exception) {
            Utils.log_e(":MyNewsStory", "Unable to calendarfy post date " + e.message, false)
        }

        return null
    }

    public fun getRank(): Long {
        return rank
    }

    public fun setRank(rank: Long) {
        this.rank = rank
    }

    public fun getSectionId(): String {
        return sectionId
    }

    public fun setSectionId(sectionId: String) {
        this.sectionId = sectionId
    }

    public fun getSectionLetter(): String? {
        return sectionLetter
    }

    public fun setSectionLetter(sectionLetter: String?) {
        this.sectionLetter = sectionLetter
    }

    public fun getSectionRank(): Long {
        return sectionRank
    }

    public fun setSectionRank(sectionRank: Long) {
        this.sectionRank = sectionRank
    }

    public fun getSectionTitle(): String? {
        return Utils.decodeAndUnescape(sectionTitle)
    }

    public fun setSectionTitle(sectionTitle: String?) {
        this.sectionTitle = sectionTitle
    }

    /**
     * The getter returns an empty string whatever is assigned, in line with hasSourceLink
     * returning false.
     */
    public override var sourceLink: String? = ""
        get() {
            return ""
        }

    public fun getStoryId(): String {
        return storyId
    }

    public fun setStoryId(storyId: String) {
        this.storyId = storyId
    }

    /**
     * The setter stores the raw title, and the getter decodes it on every read.
     */
    public override var title: String = ""
        get() {
            return Utils.decodeAndUnescape(field)
        }

    public override fun hasMedia(): Boolean {
        // True only for a non-null, non-empty list. Parse stores an empty list in place of null
        // media, so parsed stories give false here when they have no media.
        return (myNewsMedia != null) && (!myNewsMedia!!.isEmpty())
    }

    public override fun hasSourceLink(): Boolean {
        return false
    }

    /**
     * Sends nothing unless the page, publisher, section and publication are all present.
     */
    public override fun tracki() {
        if (pageReference == null) {
            return
        }

        val publisher = MyNewsApp.getPublisher(true) ?: return
        val section = pageReference?.getSectionReference()
        if (section == null) return
        val publication = section.getPublicationReference() ?: return

        // Story screen view with publisher, publication, section and page as custom dimensions
        val story: HitBuilders.ScreenViewBuilder = HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, publisher.getPrefix())
                .setCustomDimension(2, publisher.getPublisher())
                .setCustomDimension(3, this.getPostDate("MM/dd/yyyy"))
                .setCustomDimension(4, publication.getName())
                .setCustomDimension(5, section.getName())
                .setCustomDimension(6, "" + pageReference?.getNumber())
                .setCustomDimension(7, "")
                .setCustomDimension(8, this.title)
                .setCustomDimension(11, "" + User.getUserId())
                .setCustomMetric(1, 1f)
                .setCustomDimension(13, "Android")

        // The tracker for the story screen receives the builder with all dimensions attached.
        val tracker = GTracker.forMyNews(Tracking.NameMyNews.STORY)
        Utils.log_d(":Tracking:", tracker.toString() + " | " + this.title, false)
        Tracking.trackScreenView(tracker, story)
    }

    override fun trackSharei() {
        Tracking.trackScreenView(GTracker.forMyNews(Tracking.NameMyNews.STORY_SHARE))
    }

    override fun trackTextToSpeechi() {
        Tracking.trackScreenView(GTracker.forMyNews(Tracking.NameMyNews.STORY_TEXT_SPEECH))
    }

    /**
     * Overwrites the four text fields. The title is decoded later by its getter, not here.
     */
    public override fun update(summary: String, body: String, bodyNoHtml: String, title: String) {
        this.summary = summary
        this.body = body
        this.bodyNoHtml = bodyNoHtml
        this.title = title
    }

    /**
     * Builds a share link from the current publisher's code and storyId.
     */
    public override fun getShareUrl(): String? {
        val publisher = MyNewsApp.getPublisher(true)
        return "http://www.storyreader.example/" + publisher.getCode() + "/Reader/Story.aspx?id=" + storyId
    }

    companion object {
        private val GET_STORY_URL = "publication/story/get/"
        private val TAG = ":MyNewsStory"
        /**
         * SimpleDateFormat.parse(String) need not consume the whole text, so the seconds-only
         * pattern would also accept fractional text and drop the fraction. Listing the fractional
         * pattern first keeps the milliseconds.
         */
        private val TRY_PARSE_DATES = arrayOf<String>("yyyy-MM-dd'T'HH:mm:ss.SS", "yyyy-MM-dd'T'HH:mm:ss")

        /**
         * Returns null for null json, or when anything in the block throws. Title is the only
         * field read with getString; the others use opt readers.
         */
        fun parse(json: JsonObject?, pageReference: Page?): MyNewsStory? {
            if (json == null) {
                return null
            }

            try {
                val story = MyNewsStory()
                val publicationId = json.optString("PublicationId")
                val title = json.getString("Title")
                val rank = json.optLong("Rank")
                val lastUpdate = json.optString("LastUpdate")
                val date = json.optString("Date")
                val body = json.optString("Body")
                val sectionId = json.optString("SectionId")
                val pageId = json.optString("PageId")
                val accessType = json.optLong("AccessType")
                val categoryId = json.optLong("CategoryId")
                val sectionLetter = json.optString("SectionLetter")
                val sectionTitle = json.optString("SectionTitle")
                val sectionRank = json.optLong("SectionRank")
                val caption = json.optString("Caption")
                val media = MyNewsMedia.parse(json.optJsonArray("Media"))
                var id = if (json.has("StoryId")) {
                    json.optString("StoryId")
                } else {
                    ""
                }
                // "Id" takes precedence over "StoryId"
                if (json.has("Id")) {
                    id = json.optString("Id")
                }

                var breaking = if (json.has("Breaking")) {
                    json.optBoolean("Breaking")
                } else {
                    false
                }
                // "IsBreaking" takes precedence over "Breaking"
                var isBreaking = if (json.has("IsBreaking")) {
                    json.optBoolean("IsBreaking")
                } else {
                    breaking
                }

                // Without its own publication id the story takes the one of its page's publication
                if ((Utils.isNEW(publicationId)) && (pageReference != null) && (pageReference!!._sectionReference != null) && (pageReference._sectionReference!!._publicationReference != null)) {
                    val pagePublicationId = pageReference!!._sectionReference!!._publicationReference!!._id
                    story.setPublicationId(if (pagePublicationId == null) "" else pagePublicationId)
                } else {
                    story.setPublicationId(publicationId)
                }
                story.pageReference = pageReference
                story.setStoryId(id)
                story.date = date
                story.title = title
                story.setSectionId(sectionId)
                story.setPageId(pageId)
                story.setRank(rank)
                story.setLastUpdate(lastUpdate)
                story._breaking = isBreaking
                story.setAccessType(accessType)
                story.categoryId = categoryId
                story.setSectionLetter(sectionLetter)
                story.setSectionTitle(sectionTitle)
                story.setSectionRank(sectionRank)
                // An empty list in place of null keeps getMedia non-null and hasMedia false.
                story.setMyNewsMedia(media ?: ArrayList())

                // body keeps markup: the raw Body is decoded with the extra flag, then its CRLF
                // lines are wrapped as paragraphs. bodyNoHtml comes from the same raw Body, and
                // summary is built from bodyNoHtml, so it must be assigned after it.
                story.body = replaceNewLines(Utils.decodeAndUnescape(body, true))
                story.bodyNoHtml = stripBody(body)
                story.summary = Story.createBodyPreview(story.bodyNoHtml)
                story.setCaption(caption)
                return story
            } catch (e: Exception) {
                return null
            }

        }

        /**
         * A null element makes the whole result null, and so does any exception. Elements that
         * fail to parse are skipped, so the list can be shorter than the array.
         */
        fun parse(jsonArray: JsonArray?, pageReference: Page): List<MyNewsStory>? {
            var story: MyNewsStory?
            if (jsonArray == null) {
                return null
            }

            var stories = ArrayList<MyNewsStory>()

            try {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val jsonObject = jsonArray.getJsonObject(i) ?: return null
                    story = MyNewsStory.parse(jsonObject, pageReference)
                    if (story != null) {
                        stories.add(story)
                    }
                }
            } catch (e: Exception) {
                return null
            }

            return stories
        }

        // Turns each CRLF-separated line of the body into a paragraph
        private fun replaceNewLines(body: String): String {
            // Example: "A\r\nB" becomes "<p>A</p><p>B</p>". An empty body stays empty rather than
            // becoming "<p></p>".
            return if (body.length > 0) "<p>$body".replace("\r\n", "</p><p>", false) + "</p>" else body
        }

        /**
         * Returns the body decoded by decodeAndUnescape without the extra flag used when building
         * body.
         */
        private fun stripBody(body: String): String {
            var body = body
            body = Utils.decodeAndUnescape(body)

            return body
        }

        /**
         * Sends the device id with the publication and story ids and returns null when nothing is
         * downloaded. The result is parsed without a page, so its publication id comes only from
         * the JSON and tracki sends nothing for it.
         */
        fun downloadStory(publicationId: String, storyId: String): MyNewsStory? {
            val api = ApiMyNews(GET_STORY_URL, true)
            api.addParam("device_id", Device.getDeviceId())
            api.addParam("publication_id", publicationId)
            api.addParam("story_id", storyId)
            val json = api.downloadAsJsonObject() ?: return null
            return MyNewsStory.parse(json, null)
        }
    }
}
