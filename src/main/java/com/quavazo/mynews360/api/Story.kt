package com.quavazo.mynews360.api

import android.content.Context

import com.quavazo.mynews360.logic.AuthorInfo

import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

/**
 * The natural order puts the newest story first and breaks ties by id.
 */
abstract class Story : Comparable<Story> {
    abstract fun getId(): String
    abstract fun getIdNum(): Long
    abstract fun getMedia(): List<Media?>?

    /**
     * Gets the last portion of the URL.
     *
     * @return the end of the URL
     */
    abstract fun getShareUrl(): String?

    /**
     * Provides the body of the story, regardless of what is paywalled.
     * Only admin clients should ever see this.
     *
     * @param iUnderstandThisShould_NEVER_BeShownToTheUser Your are aware that this is only for admin clients
     * @return Body
     */
    abstract fun getUnprotectedBody(iUnderstandThisShould_NEVER_BeShownToTheUser: Boolean): String?
    abstract fun hasMedia(): Boolean
    abstract fun hasSourceLink(): Boolean

    // get/set
    open var summary: String = ""
    protected var body: String = ""
    open var bodyNoHtml: String = ""
    open var title: String = ""
    open var sourceLink: String? = ""
    open var authorInfo: AuthorInfo? = null
    open var categoryId: Long = 0
    var categoryTitle: String? = ""
    var inTop25: Boolean = false
    abstract fun getPostDate(): Calendar?
    abstract fun getPostDate(format: String): String

    /**
     * Used for sorting
     *
     * @return compare value
     */
    override fun compareTo(other: Story): Int {
        val postDate = getPostDate()
        val postDate2 = other.getPostDate()
        // The operands are reversed to give newest first, so a story dated the 5th sorts before
        // one dated the 3rd.
        val compare = if (postDate != null && postDate2 != null) postDate2.compareTo(postDate) else 0
        if (compare == 0) {
            // Equal or missing dates fall back to the id
            return getId().compareTo(other.getId())
        }
        return compare
    }

    /**
     * Actual logic to tracking
     */
    abstract fun tracki()

    /**
     * Actual logic to track share
     */
    abstract fun trackSharei()

    /**
     * Actual logic to track text to speech
     */
    abstract fun trackTextToSpeechi()

    /**
     * This performs the story tracking
     */
    fun track() {
        tracki()
    }

    /**
     * This performs the story share tracking
     */
    fun trackShare() {
        trackSharei()
    }

    /**
     * This performs the story text to speech tracking
     */
    fun trackTextToSpeech() {
        trackTextToSpeechi()
    }

    abstract fun getBody(context: Context, payWalled: AtomicBoolean?): String

    /**
     * Updates the story with summary, body, bodyNoHtml and title.
     */
    abstract fun update(summary: String, body: String, bodyNoHtml: String, title: String)

    companion object {
        // Prefix matching is case-sensitive, so a line starting "By " is not skipped.
        protected var ignorePrefixList: Array<String> = arrayOf<String>(
            "by ", "by:", "e-mail:", "phone:", "<a href=",
            "ASSOCIATED PRESS", "From staff reports"
        )

        /**
         * Support function which auto creates the short summary which
         * is used commonly throughout the system. Removes junk lines
         * and then limits length.
         *
         * @param body Story Body to create preview from
         * @return preview / summary of body. Big may be blank.
         */
        fun createBodyPreview(body: String): String {
            var body = body
            // Some publishers begin the story with junk text, like 'From staff reports'
            // That could be put on the preview (or summary), which is not ideal
            // This should pull of the front junk, such as blank lines, carriage return lines
            // or common junk from a publisher
            val pattern = Pattern.compile("^[A-z0-9._%+-]+@[A-z0-9.-]+\\.[A-z]{2,4}$")
            // Drops leading lines until the first one that is at least 20 characters, is not an
            // email address and has no ignored prefix. A blank body skips the loop and comes back
            // as "".
            while (!body.isBlank()) {
                // Prefer carriage return, but fall back to newline
                var index = body.indexOf('\r')
                if (index == -1) {
                    // Bodies that only use '\n' line breaks are split here.
                    index = body.indexOf('\n')
                    // With no break left, the remaining text is kept whole, even if it is short or
                    // junk.
                    if (index == -1) {
                        // This means this is the last line. Hopefully we don't get this because
                        // this means the whole body is junk.
                        break
                    }
                }
                val line = body.substring(0, index)

                // Blank lines are also dropped here, as are short ones such as "Staff writer" at
                // 12 characters.
                if (line.length < 20) {
                    // Lines shorter than 20 characters are not useful to the user. Consider area codes,
                    // and not useful at the start of a story
                    body = body.substring(index + 1)
                    // Removes the '\n' of a "\r\n" pair so that it does not open the next line.
                    if (body.startsWith("\n")) {
                        body = body.substring(1);
                    }
                    continue
                }

                // Finds if the line is an email and skips if it is.
                // TODO: we should provide a link after reader view is created
                val matcher = pattern.matcher(line)
                if (matcher.find()) {
                    body = body.substring(index + 1)
                    if (body.startsWith("\n")) {
                        body = body.substring(1);
                    }
                    continue
                }

                // The following ignores specific lines based on a given start and ignore it
                var skipped = false
                for (ignorePrefix in ignorePrefixList) {
                    if (line.startsWith(ignorePrefix)) {
                        body = body.substring(index + 1)
                        if (body.startsWith("\n")) {
                            body = body.substring(1);
                        }
                        skipped = true
                        break
                    }
                }
                if (skipped) {
                    continue
                }

                // Juicy content
                break
            }
            // It's likely this has \r\n chars in it, we don't want that. We also want to
            // trim the empties of spaces.
            if (body.trim { it <= ' ' }.length > 250) {
                body = body.substring(0, 250)
            }

            body = body.trim { it <= ' ' } // Maybe this has spaces still

            // Add '...' if needed
            if (body.length > 0 && body.get(body.length - 1) != '.') {
                body = "$body..."
            }

            return body
        }
    }
}
