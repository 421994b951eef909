/*
 * Represents one news story from the portal API and contains the code that downloads and parses
 * it. Streaming Jackson parsers fill a story from either full-story JSON (parse) or the lighter
 * category-list JSON (parseStoryLight). The companion download helpers build Api360 requests,
 * parse the responses and record each request in a shared list, so that getAllFromCache can replay
 * those requests from disc later. If summary or bodyNoHtml is blank when read, it is derived from
 * body at that moment. canReadBody combines read history, the portal paywall mode, subscriptions
 * and metering to decide access, and getBody uses that decision to return either the body or a
 * paywall page built from an asset template.
 */
package com.quavazo.mynews360.api

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.google.android.gms.analytics.HitBuilders
import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.logic.Api
import com.quavazo.mynews360.logic.Api360
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.AuthorInfo
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.EditorInfo
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.MTSPublicationLinks
import com.quavazo.mynews360.logic.MtsDate
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Syncronex
import com.quavazo.mynews360.logic.TagType
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.User
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.logic.iJackson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Open so that subclasses can change media parsing through parseMedia. Fields start empty and are
 * filled by parse or parseStoryLight; createFake sets only the title.
 */
open class MyNews360Story : Story() {
    /**
     * 0 means no Id has been parsed. parse keeps the first positive Id it meets, and
     * parseStoryLight takes only an Id at the story's own object level.
     */
    private var id: Long = 0
    /**
     * Filled from the whole "MediaList" array through parseMedia, and null when the JSON had no
     * such array.
     */
    private var lstMedia: ArrayList<out Media>? = null
    private var type = 0

    /**
     * Values are appended in order from scalars inside an "ImageIds" array, so parsing twice into
     * the same story duplicates them.
     */
    var imageIds = ArrayList<Long>()
    /**
     * Stays null until a "TagList" array is parsed. While it is null, findTagsByLinkType returns
     * null rather than an empty list.
     */
    private var lstTag: ArrayList<Tag>? = null
    /**
     * Set either from a "PostDate" object through MtsDate.fromJson or from a "PostDate" string,
     * depending on the JSON shape.
     */
    private var postDate: MtsDate? = null

    private var commentCount = 0
    private var rating = 0f
    private var cheers = 0
    private var isPromoted = false
    private var isFeatured = false
    var link: String = ""
    private var editorInfo: EditorInfo? = null
    var category: String = ""
    var subcategory: String = ""
    /**
     * Taken from "AccessType" in list JSON only, and stays 0 otherwise.
     */
    var accessType: Int = 0
    /**
     * Values are appended from the scalars of a "Publications" array during light parsing.
     */
    var publications: MutableList<Int> = ArrayList()
    /**
     * Holds the scalar entries of the list JSON's "Data" object, kept in JSON order by the
     * LinkedHashMap.
     */
    var data: Map<String, String> = LinkedHashMap()

    override var summary: String = ""
        get() {
            // While summary is blank, a preview is built from bodyNoHtml, decoding body first when
            // needed. The assignment below stores the result, so later reads return it directly.
            if (Utils.isNEW(field)) {
                // Reading bodyNoHtml here runs its getter, which may call back into this getter.
                // The mutual calls stop once bodyNoHtml holds text, because neither getter then
                // re-enters. If body decodes to blank, both properties stay blank.
                if (Utils.isNEW(bodyNoHtml)) {
                    bodyNoHtml = Utils.decodeAndUnescape(body)
                }
                if (!Utils.isNEW(bodyNoHtml)) {
                    summary = createBodyPreview(bodyNoHtml)
                }
            }
            return field
        }

    override var bodyNoHtml: String = ""
        get() {
            // When blank, this decodes body and also fills a blank summary from the result.
            // Example: with body "<p>Hi</p>" and both fields blank, one read fills bodyNoHtml and
            // then summary.
            if (Utils.isNEW(field)) {
                bodyNoHtml = Utils.decodeAndUnescape(body)
                if (!Utils.isNEW(field) && Utils.isNEW(summary)) {
                    summary = createBodyPreview(field)
                }
            }
            return field
        }

    var imageLinks: MutableList<String> = ArrayList()
    var imageLinksSlideshow: MutableList<String> = ArrayList()
    var imageLinksSite: MutableList<String> = ArrayList()

    override fun getPostDate(): Calendar? {
        // Null when no post date was parsed.
        return if (postDate != null) postDate!!.getCalendar() else null
    }

    override fun getPostDate(format: String): String {
        // Returns "" both when there is no date and when MtsDate yields null for the format.
        return if (postDate != null) postDate!!.getDateStr(format) ?: "" else ""
    }

    override fun getIdNum(): Long = id

    override fun getId(): String {
        // Decimal text of id, which is "0" for a story whose Id was never parsed.
        return id.toString()
    }

    override fun getMedia(): List<Media>? = lstMedia

    override fun hasMedia(): Boolean {
        // False both for null media and for an empty list.
        return lstMedia?.isNotEmpty() ?: false
    }

    override fun hasSourceLink(): Boolean {
        return !Utils.isNullEmptyOrWhiteSpace(sourceLink)
    }

    /**
     * parse calls this at a "MediaList" START_ARRAY, with the parser positioned on the array
     * start.
     */
    protected open fun parseMedia(parser: JsonParser?): ArrayList<out Media>? {
        return MyNews360Media.parse(parser)
    }

    //Helper methods
    fun findTagByLinkType(type: TagType): Tag? {
        // Passes returnFirst = true so the search stops at the first match. Null when no tags were
        // parsed or none match.
        val tags: ArrayList<Tag>? = findTagsByLinkType(true, type)
        return if (tags == null || tags.size == 0) null else tags[0]
    }

    fun findTagsByLinkType(vararg type: TagType): ArrayList<Tag>? {
        // Returns every tag whose link type is one of the given types, in tag-list order. A tag is
        // added once per matching argument, so repeating a type adds that tag twice.
        return findTagsByLinkType(false, *type)
    }

    private fun findTagsByLinkType(returnFirst: Boolean, vararg type: TagType): ArrayList<Tag>? {
        val res = ArrayList<Tag>()
        if (null == lstTag) {
            return null
        }
        if (lstTag != null) {
            for (t in lstTag!!) {
                for (itm in type) {
                    // Link types are compared by identity.
                    if (t._linkType === itm) {
                        res.add(t)
                        if (returnFirst) {
                            return res
                        }
                    }
                }
            }
        }
        return res
    }

    /**
     * Decides access in this order: a story already read, then a portal mode of NONE or FREE, then
     * a subscription to the story's publication, then the paid check. Any case where the paid
     * check does not apply grants access.
     */
    fun canReadBody(): Boolean {
        val paywallStatus = PortalSettings.getAuthProtection()
        // A story already marked as read stays readable whatever the current paywall state is.
        if (MyNewsApp.isStoryRead(id)) {
            return true
        }
        if (paywallStatus == PortalSettings.AuthProtection.NONE
                || paywallStatus == PortalSettings.AuthProtection.FREE) {
            return true
        }
        // Default to No Access
        var ret = false

        // Check publication.
        val publicationTag = findTagByLinkType(TagType.Publication)
        if (publicationTag != null) {
            // Matches only the first Publication tag.
            ret = hasAccessToPublication(publicationTag.linkId)
        }

        // Check explicit paywall type
        if (!ret) {
            // Because && binds tighter than ||, metering decides when the AccessType tag maps to
            // PAID or when the portal mode itself is PAID. Example: no AccessType tag and a portal
            // mode that is neither PAID, NONE nor FREE leads to true.
            val accessTag = findTagByLinkType(TagType.AccessType)
            if (accessTag != null
                    && PortalSettings.AuthProtection.valueOf(accessTag.linkId.toInt()) == PortalSettings.AuthProtection.PAID
                    || paywallStatus == PortalSettings.AuthProtection.PAID) {
                ret = determineMeteringAccess()
            } else {
                ret = true
            }
        }
        return ret
    }

    /**
     * Looks up the publication by the tag's linkId and compares its id with each subscription's
     * publicationId, ignoring case. Returns false when the publication is unknown or no
     * subscription matches.
     */
    private fun hasAccessToPublication(publicationId: Long): Boolean {
        val pub = MTSPublicationLinks.getPublication(publicationId)
        if (pub != null) {
            val subs = User.getSubscriptions()
            for (us in subs) {
                if (us.publicationId.equals(pub.id, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Set to true only by built-in metering when a free read allowed access. Nothing in this class
     * sets it back to false.
     */
    var trackMeteredRead = false
    private fun determineMeteringAccess(): Boolean {
        // Any subscription at all grants access here, whatever publication it is for.
        var hasPremiumAccess = User.getSubscriptions().size > 0
        if (!hasPremiumAccess) {
            // The Syncronex path is used only when Syncronex is active and reports that content
            // can be accessed. Otherwise the built-in free-read count decides.
            hasPremiumAccess = if (Syncronex.usingSycronex() && Syncronex.canAccessContent()) {
                accessViaSyncronexMetering()
            } else {
                accessViaBuiltInMetering()
            }
        }
        return hasPremiumAccess
    }

    /**
     * Returns true unconditionally. The Syncronex condition checked by the caller is what gates
     * this path.
     */
    private fun accessViaSyncronexMetering(): Boolean {
        val ret = true
        return ret
    }

    private fun accessViaBuiltInMetering(): Boolean {
        var hasPremiumAccess = false

        // Check Built In Metering
        if (MyNewsApp.haveFreeReadsAvailable()) {
            hasPremiumAccess = true
            trackMeteredRead = true
        }
        return hasPremiumAccess
    }

    /**
     * Assigns through the property setters, so a blank summary or bodyNoHtml passed in is derived
     * again on its next read.
     */
    override fun update(summary: String, body: String, bodyNoHtml: String, title: String) {
        this.summary = summary
        this.body = body
        this.bodyNoHtml = bodyNoHtml
        this.title = title
    }

    fun hasBody(): Boolean {
        // True only when body has a non-whitespace character.
        return !body.isBlank()
    }

    override fun getBody(context: Context, payWalled: AtomicBoolean?): String {
        // payWalled is an out-parameter for the caller. A local one is created when null so the
        // flow below is the same either way.
        var payWalled = payWalled
        if (payWalled == null) {
            payWalled = AtomicBoolean()
        }
        // Holds true when the reader gets the paywall page instead of the body.
        payWalled.set(!canReadBody())
        if (!payWalled.get()) {
            return body
        }
        val body = StringBuilder()
        try {
            // Reads the template line by line and replaces every placeholder on each line. Only
            // the summary is inserted as story text.
            val inputStream = context.assets.open("storyViewWPromo.html")
            val reader = BufferedReader(InputStreamReader(inputStream))
            var row = reader.readLine()
            while (row != null) {
                var cleaned = row.replace("%%FONT_SIZE%%", PortalSettings.getStoryReaderFontSizeSP().toString())

                cleaned = cleaned.replace("%%STORY_AUTHOR%%", "")
                cleaned = cleaned.replace("%%STORY_BODY%%", summary)
                // An inline display:none hides the login button for signed-in users.
                val loginButtonHidden = if (User.isSignedIn()) " style=\"display:none;\"" else ""
                cleaned = cleaned.replace("%%LOGIN_BUTTON%%", loginButtonHidden)
                // VIEW_ONE shows while views remain and VIEW_TWO shows only at zero views, so
                // exactly one of the two is visible. Example: with 3 views left, VIEW_ONE gets ""
                // and VIEW_TWO gets the hiding style.
                val viewOneHidden = if (Syncronex.getViewsRemaining() == 0) " style=\"display:none;\"" else ""
                cleaned = cleaned.replace("%%VIEW_ONE%%", viewOneHidden)
                val viewTwoHidden = if (Syncronex.getViewsRemaining() == 0) "" else " style=\"display:none;\""
                cleaned = cleaned.replace("%%VIEW_TWO%%", viewTwoHidden)
                cleaned = cleaned.replace("%%SYNC_VIEWS_REMAINING%%", Syncronex.getViewsRemaining().toString() + "")
                // readLine strips line breaks, so the lines are joined without them.
                body.append(cleaned)
                row = reader.readLine()
            }
            reader.close()
        } catch (ex: Exception) {
            // On a read error the lines built so far are returned, which can be an empty string.
            Utils.log_e(TAG, "Unable to read mts story paywall: " + ex.message, false)
        }
        return body.toString()
    }

    override fun getUnprotectedBody(iUnderstandThisShould_NEVER_BeShownToTheUser: Boolean): String {
        // The raw body is returned only when the flag is true; false throws RuntimeException.
        if (!iUnderstandThisShould_NEVER_BeShownToTheUser) {
            throw RuntimeException("This Should NEVER Be Shown To The User. Use getBody(Context context); instead!")
        }
        return body
    }

    override fun getShareUrl(): String {
        // Keeps only ASCII letters, digits and spaces, then turns spaces into hyphens. Example: id
        // 42 and the title "Rain, 50% off!" give the slug "Rain-50-off", which yields prefix +
        // "news/42/Rain-50-off".
        var safeTitle = title.replace("[^A-Za-z0-9 ]".toRegex(), "").replace(" ", "-")
        if (Utils.isNullEmptyOrWhiteSpace(safeTitle)) {
            safeTitle = "Story"
        }
        var urlPrefix: String? = App360.getUrlFormatted()
        // Falls back to the AppMts URL when App360 gives no prefix.
        if (urlPrefix.isNullOrEmpty()) {
            urlPrefix = AppMts.getUrlFormatted()
        }
        return urlPrefix + "news/" + id + "/" + safeTitle
    }

    /**
     * Callback contract that delivers stories in batches through progressUpdate and the complete
     * list through done.
     */
    interface AllCacheCallback {
        fun progressUpdate(stories: List<MyNews360Story>)
        fun done(allStories: List<MyNews360Story>)
    }

    override fun tracki() {
        // Custom dimensions are filled from the post date in MM/dd/yyyy form (empty without a
        // date), the title, a platform string and the id.
        val screenView = HitBuilders.ScreenViewBuilder()
                .setCustomDimension(3, getPostDate("MM/dd/yyyy"))
                .setCustomDimension(8, title)
                .setCustomDimension(13, "Android")
                .setCustomDimension(8, getId())
        val appName = GTracker.for360(Tracking.Name360.STORY)
        Utils.log_d(":Tracking:", appName.toString() + " | " + title, false)
        Tracking.trackScreenView(appName, screenView)
    }

    override fun trackTextToSpeechi() {
        Tracking.trackScreenView(GTracker.for360(Tracking.Name360.STORY_TEXT_SPEECH))
    }

    override fun trackSharei() {
        Tracking.trackScreenView(GTracker.for360(Tracking.Name360.STORY_SHARE))
    }

    companion object {
        private const val TAG = ":MyNews360Story:"
        /**
         * Builds a story with only a title: id 0, no body and no tags.
         */
        fun createFake(title: String): MyNews360Story {
            val story = MyNews360Story()
            story.title = title
            return story
        }

        /**
         * Precondition: the caller has already consumed the story's START_OBJECT. levelCount
         * starts at 0, so the first unmatched END_OBJECT ends the story. On an error, the fields
         * filled so far are kept and the error is logged.
         */
        fun parse(parser: JsonParser?, news: MyNews360Story) {
            if (parser == null) return
            // levelCount counts the nested objects; the story ends at its own closing brace
            var levelCount = 0
            // Names of the arrays currently open, innermost last
            val arrayKeys = ArrayList<String?>()
            try {
                while (!parser.isClosed) {
                    val tk = parser.nextToken()
                    when (tk) {
                        JsonToken.START_OBJECT -> {
                            // EditorInfo, AuthorInfo and PostDate objects go to their own parsers
                            // without raising levelCount. The count therefore balances only if
                            // those parsers consume their object's closing brace.
                            when (parser.currentName) {
                                "EditorInfo" -> news.editorInfo = EditorInfo.fromJackson(parser)
                                "AuthorInfo" -> news.authorInfo = AuthorInfo.fromJackson(parser)
                                "PostDate" -> news.postDate = MtsDate.fromJson(parser)
                                else -> levelCount++
                            }
                        }
                        JsonToken.END_OBJECT -> {
                            Utils.log_e(TAG, "END_OBJECT: ", false)
                            // Level 0 means this brace closes the story itself.
                            if (levelCount == 0) {
                                //Done, return
                                return
                            }
                            --levelCount
                        }
                        JsonToken.START_ARRAY -> {
                            val arrName = parser.currentName
                            // MediaList and TagList are parsed whole by their own parsers. Any
                            // other array name is pushed so that later scalars know which array
                            // they are in.
                            if (arrName == "MediaList") {
                                news.lstMedia = news.parseMedia(parser)
                            } else if (arrName == "TagList") {
                                news.lstTag = Tag.parse(parser)
                            } else {
                                arrayKeys.add(arrName)
                            }
                        }
                        // Removes the first entry equal to the closing array's name.
                        JsonToken.END_ARRAY -> arrayKeys.remove(parser.currentName)
                        else -> {
                            // While any tracked array is open, every scalar is skipped, including
                            // the fields of objects inside that array, unless the innermost array
                            // is ImageIds.
                            if (arrayKeys.size > 0) {
                                val lastKey = arrayKeys[arrayKeys.size - 1]
                                if ("ImageIds" == lastKey && tk.isScalarValue) {
                                    news.imageIds.add(parser.valueAsLong)
                                }
                            } else if (tk.isScalarValue) {
                                // Outside arrays, scalars are matched by name at any object depth,
                                // so a nested object's Title or Body would also be applied here.
                                val fieldName = parser.currentName
                                fieldName?.let {
                                    when (fieldName) {
                                        "Id" -> if (news.id <= 0) {
                                            // Only the first positive Id is kept, and later Id
                                            // fields are ignored.
                                            news.id = parser.valueAsLong
                                            Utils.log_e(TAG, "Id: " + parser.valueAsLong, false)
                                        }
                                        "Type" -> news.type = parser.valueAsInt
                                        "Title" -> news.title = Utils.decodeAndUnescape(parser.valueAsString)
                                        "Summary" -> if (news.summary.isBlank()) {
                                            // Reading news.summary runs its getter. If Body was
                                            // parsed earlier, the getter derives a preview from
                                            // it, so a later "Summary" field is skipped.
                                            news.summary = Utils.decodeAndUnescape(parser.valueAsString)
                                        }
                                        "Body" -> news.body = Utils.decodeAndUnescape(parser.valueAsString)
                                        "CommentCount" -> news.commentCount = parser.valueAsInt
                                        "Rating" -> news.rating = parser.valueAsDouble.toFloat()
                                        "Cheers" -> news.cheers = parser.valueAsInt
                                        "SourceLink" -> news.sourceLink = parser.valueAsString
                                        "IsPromoted" -> news.isPromoted = parser.valueAsBoolean
                                        "IsFeatured" -> {
                                            news.isFeatured = parser.valueAsBoolean
                                        }
                                        "BodyNoHtml" -> {
                                            // A non-blank BodyNoHtml replaces the summary with a
                                            // preview of it, even when a Summary field was read
                                            // earlier.
                                            news.bodyNoHtml = Utils.decodeAndUnescape(parser.valueAsString, true)
                                            if (!Utils.isNullEmptyOrWhiteSpace(news.bodyNoHtml)) {
                                                news.summary = Story.createBodyPreview(news.bodyNoHtml)
                                            }
                                        }
                                        "PostDate" -> news.postDate = MtsDate.MtsDateFromString(parser.valueAsString, "")
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Parsing stops at the error, and the partly filled story stays with the caller.
                Utils.log_e(TAG, "Unable to parse: " + ex.message, false)
            }
        }

        /**
         * Every request made for parsed stories, shared across threads through synchronized
         * blocks. contains relies on Api equality to avoid duplicates, and getAllFromCache replays
         * these requests.
         */
        private val downloadedStories = ArrayList<Api>()
        private const val STORY_URL = "publisher/story/get/"
        private const val CATEGORY_STORIES_OVERVIEW = "publisher/category/overview"
        /**
         * getAllFromCache also looks for this path in a request URL to choose the light parser.
         */
        private const val CATEGORY_STORIES_URL = "category/stories/list/"

        // Default JACKSON
        private val jackson = iJackson { parser: JsonParser? -> parseFromJackson(parser) }
        /**
         * Parses category-list responses, whose stories carry the light fields.
         */
        private val storyLightJackson = iJackson { parser: JsonParser? -> parseStoryLightFromJackson(parser) }

        /**
         * Each START_OBJECT met at this level starts a new story, and parse consumes it through
         * its closing brace. The first END_ARRAY returns the list, and the end of input returns
         * what was collected. Any exception gives null and drops the stories already parsed.
         */
        fun parseFromJackson(parser: JsonParser?): ArrayList<MyNews360Story>? {
            if (null == parser) {
                return null
            }
            return try {
                val list = ArrayList<MyNews360Story>()

                while (!parser.isClosed) {
                    val tk = parser.nextToken()
                    when (tk) {
                        JsonToken.START_OBJECT -> {
                            val story = MyNews360Story()
                            parse(parser, story)
                            list.add(story)
                        }
                        JsonToken.END_ARRAY ->
                            return list
                        else -> {}
                    }
                }
                list
            } catch (ex: Exception) {
                Utils.log_e(TAG, "Unable to parse StoryPortal: " + ex.message, false)
                null
            }
        }

        /**
         * Same loop as parseFromJackson, but each story is filled by parseStoryLight.
         */
        fun parseStoryLightFromJackson(parser: JsonParser?): ArrayList<MyNews360Story>? {
            if (null == parser) {
                return null
            }
            return try {
                val list = ArrayList<MyNews360Story>()

                while (!parser.isClosed) {
                    val tk = parser.nextToken()
                    when (tk) {
                        JsonToken.START_OBJECT -> {
                            val story = MyNews360Story()
                            parseStoryLight(parser, story)
                            list.add(story)
                        }
                        JsonToken.END_ARRAY ->
                            return list
                        else -> {}
                    }
                }
                list
            } catch (ex: Exception) {
                Utils.log_e(TAG, "Unable to parse StoryPortal: " + ex.message, false)
                null
            }
        }

        /**
         * Light counterpart of parse for list JSON, with the same precondition that the story's
         * START_OBJECT has already been consumed. Every array is tracked only by name, and five
         * named arrays are collected into lists.
         */
        fun parseStoryLight(parser: JsonParser?, news: MyNews360Story) {
            if (null == parser) {
                return
            }
            var levelCount = 0
            val arrayKeys = ArrayList<String?>()
            try {
                while (!parser.isClosed) {
                    val tk = parser.nextToken()

                    when (tk) {
                        JsonToken.START_OBJECT -> {
                            val fieldName = parser.currentName
                            // The AuthorInfo and Data objects do not raise levelCount, because
                            // their own parsers read them.
                            if ("AuthorInfo" == fieldName) {
                                news.authorInfo = AuthorInfo.fromJackson(parser)
                            } else if ("Data" == fieldName) {
                                news.data = parsePrintData(parser)
                            } else {
                                ++levelCount
                            }
                        }
                        JsonToken.END_OBJECT ->
                            if (levelCount == 0) {
                                //Done, return
                                return
                            } else {
                                --levelCount
                            }
                        JsonToken.START_ARRAY -> {
                            val arrName = parser.currentName
                            arrayKeys.add(arrName)
                        }
                        JsonToken.END_ARRAY -> arrayKeys.remove(parser.currentName)
                        else -> if (arrayKeys.size > 0) {
                            val key = arrayKeys[arrayKeys.size - 1]
                            if ("ImageIds" == key) {
                                if (tk.isScalarValue) {
                                    news.imageIds.add(parser.valueAsLong)
                                }
                            } else if ("Publications" == key) {
                                if (tk.isScalarValue) {
                                    news.publications.add(parser.valueAsInt)
                                }
                            } else if ("ImageLinks" == key) {
                                if (tk.isScalarValue) {
                                    news.imageLinks.add(parser.valueAsString)
                                }
                            } else if ("ImageLinksSlideshow" == key) {
                                if (tk.isScalarValue) {
                                    news.imageLinksSlideshow.add(parser.valueAsString)
                                }
                            } else if ("ImageLinksSite" == key) {
                                if (tk.isScalarValue) {
                                    news.imageLinksSite.add(parser.valueAsString)
                                }
                            }
                        } else if (tk.isScalarValue) {
                            val fieldName = parser.currentName
                            fieldName?.let {
                                when (it) {
                                    "Id" -> if (levelCount == 0) {
                                        news.id = parser.valueAsLong
                                    }
                                    "Link" ->
                                        news.link = parser.valueAsString
                                    "Title" ->
                                        news.title = Utils.decodeAndUnescape(parser.valueAsString)
                                    "Category" ->
                                        news.category = parser.valueAsString
                                    "Subcategory" -> news.subcategory = parser.valueAsString
                                    "Summary" -> if (news.summary.isBlank()) {
                                        news.summary = Utils.decodeAndUnescape(parser.valueAsString)
                                    }
                                    "PostDate" ->
                                        news.postDate = MtsDate(parser.valueAsString, "")
                                    "AccessType" -> news.accessType = parser.valueAsInt
                                    "SourceLink" -> news.sourceLink = parser.valueAsString
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                Utils.log_e(TAG, " Unable to parse: " + ex.message, false)
            }
        }

        /**
         * Collects the scalar fields of an object as strings until the first END_OBJECT. Nested
         * START_OBJECT tokens are ignored, so the closing brace of a nested object also ends the
         * map. A null parser gives an empty map, and an error returns the entries read so far.
         */
        private fun parsePrintData(parser: JsonParser?): Map<String, String> {
            val resultMap = LinkedHashMap<String, String>()

            if (null == parser) {
                return resultMap
            }
            return try {
                var key: String
                var value: String
                while (!parser.isClosed) {
                    val tk = parser.nextToken()
                    when (tk) {
                        JsonToken.START_OBJECT -> {
                        }
                        JsonToken.END_OBJECT ->
                            return resultMap
                        else -> if (tk.isScalarValue) {
                            key = parser.currentName
                            value = parser.valueAsString
                            // A repeated key keeps its first position in the map but takes the
                            // last value.
                            resultMap[key] = value
                        }
                    }
                }
                resultMap
            } catch (ex: Exception) {
                Utils.log_e(TAG, "Unable to parse: " + ex.message, false)
                resultMap
            }
        }

        /**
         * Downloads the category overview and returns the stories of each sub category.
         * When the overview has no stories for a sub category, the stories of the
         * matching navigation item are used instead.
         *
         * @param parentCategoryId
         * @return
         */
        fun getSubCategoryTop5Stories(parentCategoryId: Long): ArrayList<Array<Story>>? {
            // categoryId and categoryName are remembered and applied to the next newsItems array,
            // so in the JSON they must come before it. A sub category that has neither stories nor
            // fallback stories adds no entry, so result positions need not line up with sub
            // categories. A parse error gives null.
            val api = Api360(CATEGORY_STORIES_OVERVIEW, 1, false, null)
            api.addParam("cat_id", parentCategoryId)

            return api.downloadAsJackson(iJackson { parser: JsonParser? ->
                if (null == parser) {
                    return@iJackson null
                }

                val resList = ArrayList<Array<Story>>()

                // Stays -1 and "" until the fields are read, which is what stories in a newsItems
                // array placed before them would get.
                var categoryID: Long = -1
                var categoryTitle: String = ""
                try {
                    while (!parser.isClosed) {
                        // A null token means the end of input.
                        val tk = parser.nextToken() ?: break
                        when (tk) {
                            JsonToken.START_ARRAY -> {
                                val arrName = parser.currentName
                                if ("newsItems" == arrName) {
                                    // parseFromJackson consumes the whole array through its
                                    // END_ARRAY.
                                    val stories = parseFromJackson(parser)
                                    if (null != stories && stories.isNotEmpty()) {
                                        for (story in stories) {
                                            story.categoryId = categoryID // set ID
                                            story.categoryTitle = categoryTitle // set Title
                                            story.inTop25 = true
                                        }
                                        resList.add(stories.toTypedArray<Story>())
                                    } else {
                                        // Fallback: up to five stories cached on a matching
                                        // sub-category navigation item.
                                        val categoryStories: List<MyNews360Story> = getCategoryStoryList(categoryID)
                                        if (categoryStories.isNotEmpty()) {
                                            for (story in categoryStories) {
                                                story.categoryId = categoryID // set ID
                                                story.categoryTitle = categoryTitle // set Title
                                                story.inTop25 = true
                                            }
                                            resList.add(categoryStories.toTypedArray<Story>())
                                        }
                                    }
                                }
                            }
                            else -> if (tk.isScalarValue) {
                                // Scalars are matched by name at any depth, and the latest value
                                // overwrites the earlier one.
                                val fieldName = parser.currentName
                                if (fieldName != null) {
                                    when (fieldName) {
                                        "categoryId" -> categoryID = parser.longValue
                                        "categoryName" -> categoryTitle = Utils.decodeAndUnescape(parser.valueAsString)
                                    }
                                }
                            }
                        }
                    }
                    resList
                } catch (ex: Exception) {
                    Utils.log_e(TAG, "Unable to parse StoryPortal: " + ex.message, false)
                    null
                }
            })
        }

        /**
         * Gathers the navigation items that link to the id and have the SUBCATEGORY type. Returns
         * at most the first five stories of the first such item, or an empty list when none
         * exists. Example: an item with 8 stories gives its first 5, and one with 3 gives all 3.
         */
        private fun getCategoryStoryList(subCategoryId: Long): List<MyNews360Story> {
            val rightNavItems: MutableCollection<NavItem> = ArrayList()
            for (navItem in MyNewsApp.NavItems) {
                if (navItem.linkItemId == subCategoryId) {
                    if (navItem.type == NavItem.NavItemType.SUBCATEGORY.type) {
                        rightNavItems.add(navItem)
                    }
                }
            }

            for (navItem in rightNavItems) {
                return navItem.stories.take(Math.min(5, navItem.stories.size))
            }
            return emptyList()
        }

        /**
         * Downloads the first 25 stories of the given navigation item and category.
         *
         * @param navId
         * @param categoryId
         * @param dlOptions
         * @return the stories, or null when they were only downloaded
         */
        @JvmOverloads
        fun downloadTop25(navId: Long, categoryId: Long, dlOptions: DownloadOptions? = null): List<MyNews360Story>? {
            // Requests count 25 starting from 1.
            return download(navId, categoryId, 1, 25, dlOptions)
        }

        private fun getTop25Builder(navId: Long, categoryId: Long, from: Int, count: Int, dlOptions: DownloadOptions?): Api {
            return getTop25Builder(navId, categoryId.toString(), from, count, dlOptions)
        }

        private fun getTop25Builder(navId: Long, categoryId: String, from: Int, count: Int, dlOptions: DownloadOptions?): Api {
            // Request parameters are nav_id, category_id, from and count, and dlOptions is passed
            // through unchanged.
            val api = Api360(CATEGORY_STORIES_URL, 2, true, dlOptions)
            api.addParam("nav_id", navId)
            api.addParam("category_id", categoryId)
            api.addParam("from", from)
            api.addParam("count", count)
            return api
        }

        fun download(navId: Long, categoryId: Long, from: Int, count: Int, dlOptions: DownloadOptions?): List<MyNews360Story>? {
            val api: Api = getTop25Builder(navId, categoryId, from, count, dlOptions)

            // Unless dlOptions asks for no parsing, the request is recorded once, before the
            // download, and then parsed with the light parser. With no parsing, the response is
            // fetched as a JSON array, its result is discarded and null is returned.
            return if (dlOptions == null || !dlOptions.dontParseSet()) {
                synchronized(downloadedStories) {
                    if (!downloadedStories.contains(api)) {
                        downloadedStories.add(api)
                    }
                }
                api.downloadAsJackson(storyLightJackson)
            } else {
                api.downloadAsJsonArray()
                null
            }
        }

        /**
         * Downloads the story requested.
         *
         * @param storyId
         * @return
         */
        fun downloadStory(storyId: Long): MyNews360Story? {
            val api = Api360(STORY_URL, true)
            api.addParam("story_id", storyId)
            // Every response is parsed with the full-story parser, and the story is returned even
            // if parse stopped partway.
            val story = api.downloadAsJackson(iJackson { parser: JsonParser? ->
                if (parser == null) {
                    return@iJackson null
                }
                val news = MyNews360Story()
                parse(parser, news)
                news
            }) ?: return null
            // The request is recorded only when a story came back, so failed downloads are not
            // replayed.
            synchronized(downloadedStories) {
                if (!downloadedStories.contains(api)) {
                    downloadedStories.add(api)
                }
            }
            return story
        }

        /**
         * Replays each recorded request with disc-only options, which are set on the stored Api
         * itself and remain there. Category-list URLs use the light parser and others use the full
         * parser. A request that throws or yields null is logged and skipped.
         */
        fun getAllFromCache(): List<MyNews360Story> {
            val stories = ArrayList<MyNews360Story>()
            // The lock is held for all the disc reads, so download and downloadStory wait to
            // record their requests meanwhile.
            synchronized(downloadedStories) {
                for (api in downloadedStories) {
                    try {
                        api.dlOptions = DownloadOptions.discOnly()
                        stories.addAll(api.downloadAsJackson(if (api.buildFullUrl().contains(CATEGORY_STORIES_URL)) storyLightJackson else jackson)!!)
                    } catch (ex: Exception) {
                        Log.e("MyNews360Story", "GetAllFromCache: " + ex.message)
                        continue
                    }
                }
            }
            return stories
        }
    }
}
