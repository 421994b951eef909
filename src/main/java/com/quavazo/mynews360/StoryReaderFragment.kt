/*
 * Shows one story from the app's shared story reader list. onCreate picks the story by its
 * position argument, and onCreateView downloads the full body on a background coroutine when a
 * MyNews360Story has none. loadStory then builds an HTML page, optionally splicing in an ad slot
 * after a set number of paragraphs, and renders it in a WebView. A TextToSpeech engine created
 * with the view reads the plain-text body aloud in chunks, toggled by the play button.
 * MyWebViewClient routes tapped links to in-app screens or an external viewer, and _currentStory
 * is shared by all of these paths.
 */
package com.quavazo.mynews360

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.api.Story
import com.quavazo.mynews360.databinding.FragmentStoryreaderBinding
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.AdSettings
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.Device
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Tracking
import com.quavazo.mynews360.logic.User
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.mtsapi.StoryPortal

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a single story from the current story reader list.
 * Use the [StoryReaderFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StoryReaderFragment : MyNewsFragment() {
    /**
     * Assigned in onCreateView; loadStory, showError, stopTextToSpeech and the speech callbacks
     * all read it, so none of them may run before the view is created.
     */
    private lateinit var binding: FragmentStoryreaderBinding

    /**
     * Chosen once at construction from whether AppMts is enabled; used as the WebView base URL and
     * stripped from tapped links in urlLoading.
     */
    private val _baseUrl: String = if(AppMts.isEnabled()) AppMts.getUrlFormatted() else App360.getUrlMediaFormatted()
    /**
     * Stays null when the list is empty or the position is past its end, which makes loadStory
     * show the error view. onCreateView may replace it with a downloaded copy.
     */
    var _currentStory: Story? = null
    private var _bodyView: WebView? = null
    /**
     * Created in onCreateView, then stopped, shut down and nulled in onDestroy.
     */
    private var _tts: TextToSpeech? = null
    /**
     * Index into the story reader list from ARG_POSITION; a downloaded story is written back to
     * this same slot.
     */
    private var _currentPos = 0

    /**
     * Reassigned on every loadStory call with a fresh adapter.
     */
    private lateinit var imagesPager : ViewPager2
    /**
     * Cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Reset to an empty string on each load and written just before the body.
     */
    private var _storyBodyAdPrePend : String? = null
    private lateinit var main : View
    /**
     * True when the last load showed only a preview, so the next resume loads the story again.
     */
    private var wasHidden = false

    /**
     * Resolves the story before any view exists; position 3 with a two-item list leaves
     * _currentStory null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if(args != null){
            _currentPos = args.getInt(ARG_POSITION, 0)
        }
        if(MyNewsApp.getCurrentStoryReaderList().isNotEmpty()) {
            if (MyNewsApp.getCurrentStoryReaderList().count() > _currentPos)
                _currentStory = MyNewsApp.getCurrentStoryReaderList()[_currentPos]
        }
    }

    override fun onDestroy() {
        killTextToSpeech()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // On the first resume wasHidden is false, so the load already done in onCreateView is not
        // repeated.
        if(wasHidden)
            loadStory()
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Not attached to the container because the fragment manager adds the returned root
        // itself.
        binding = FragmentStoryreaderBinding.inflate(inflater, container, false);
        main = binding.root;


        // showStoryInfo applies the same rule again after each load, because it resets the
        // button's visibility.
        if (PortalSettings.storySharingDisabled()) {
            binding.ivShareBtn.visibility = View.GONE
        } else {
            binding.ivShareBtn.isEnabled = true
        }

        // Subject is the title and text is the share URL; both extras are null if no story is set.
        // The share is tracked after the chooser starts, whether or not the user completes it.
        binding.ivShareBtn.setOnClickListener{
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, _currentStory?.title)
            sharingIntent.putExtra(Intent.EXTRA_TEXT,_currentStory?.getShareUrl())
            startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.sharevia)))
            _currentStory?.trackShare()
        }

        // Engine start-up is asynchronous; the play button stays disabled until the init callback
        // reports success.
        createTextToSpeech()

        binding.playbtn.isEnabled = false

        // Only a MyNews360Story without a body is downloaded; every other case renders directly.
        if(_currentStory != null && _currentStory is MyNews360Story){
            if(!(_currentStory as MyNews360Story).hasBody()){

                // The download runs on IO inside the fragment lifecycle scope; _currentStory is
                // reassigned off the main thread, then rendered on Main.
                lifecycle.coroutineScope.launch(Dispatchers.IO) {

                    // StoryPortal is tested before MyNews360Story, so a story that is both uses
                    // StoryPortal.downloadById.
                    if(_currentStory is StoryPortal){
                        _currentStory = StoryPortal.downloadById((_currentStory as StoryPortal).getIdNum())
                    }
                    else if(_currentStory is MyNews360Story){
                        _currentStory = MyNews360Story.downloadStory((_currentStory as MyNews360Story).getIdNum())
                    }

                    // A failed download gives null, which is not written back; loadStory then
                    // shows the error view.
                    if(_currentStory != null)
                        MyNewsApp.updateStoryInReaderList(_currentPos, _currentStory!!)

                    // loadStory touches views, so it must run on the main thread.
                    withContext(Dispatchers.Main) {
                        loadStory()
                    }
                }
            }
            else {
                loadStory()
            }
        }
        else {
            loadStory()

        }

        return main
   }
    fun loadStory() {
        binding.storyError.visibility = View.GONE

        if(_currentStory == null){
            showError()
            return
        }

        // The adapter reads _currentStory on every call, so item counts follow a replaced story;
        // the pager is shown only when media exists.
        val imagesAdapter = StoryImageAdapter(this)
        imagesPager = main.findViewById<ViewPager2>(R.id.imagesPager)
        imagesPager.adapter = imagesAdapter
        imagesPager.visibility = View.GONE

        if((_currentStory?.getMedia()?.size ?: 0) > 0){
            imagesPager.visibility = View.VISIBLE
        }

        binding.wvNewsFragmentBody.webViewClient = MyWebViewClient()

        val webSettings = binding.wvNewsFragmentBody.settings
        // JavaScript is on so the ad script injected into the page head can run.
        webSettings.javaScriptEnabled = true
        webSettings.defaultFontSize = PortalSettings.getStoryReaderFontSizeSP()
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Compatibility mode lets some insecure sub-resources load inside a page whose base may be
        // https.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        binding.storyLayout.visibility = View.VISIBLE

        val sb = StringBuilder()
        // get applicable ad space target in body
        val paraCountBetweenAds = PortalSettings.getUnsortedLong(PortalSettings.UnsortedPortalSetting.PARAGRAPHS_PER_AD.value, 4)
        val insertAd = AdSettings.getNewsInsert(null)
        val showBodyAd = insertAd != null && paraCountBetweenAds > 0

        var body: String? = null
        // getBody sets this flag when it returns only a preview; the flag then decides the header
        // layout and wasHidden.
        val isPreview = AtomicBoolean()

        if(_currentStory != null){
            body = _currentStory!!.getBody(requireActivity().applicationContext, isPreview)
        }
        // Screen width divided by Device.getDIP(1), minus 20, truncated: 1080 / 2.75 = 392.7,
        // minus 20 gives 372. This value becomes the body width and the image max-width.
        val sWidth = Device.getScreenSize().width
        val divisor = Device.getDIP(1)
        val imageWidth = (sWidth / divisor - 20).toInt()

        if(isPreview.get()){
            previewStory()
            wasHidden = true
        }
        else {
            showStoryInfo()
            wasHidden = false
        }

        _storyBodyAdPrePend = ""

        // The source link is appended only if its host is known and does not already appear
        // anywhere in the body text.
        var showMoreLink = _currentStory!!.hasSourceLink()
        if(showMoreLink == true){
            val url = Uri.parse(_currentStory?.sourceLink)
            val host = url.host
            showMoreLink = host != null && !body!!.contains(host)
        }

        if(showBodyAd) {

            // Each piece gets "</p>" appended again, including the trailing piece after the last
            // tag.
            val split = body!!.split("</p>").toTypedArray()
            val insertBody = StringBuilder()

            // With at most two pieces, each piece is also split on "<br>" so line breaks count as
            // units, and the "<br>" is restored on pieces not ending in "</p>". Example:
            // "<p>a<br>b<br>c</p>" becomes "<p>a<br>", "b<br>", "c</p>", "</p>". That is four
            // units, so with the default of 4 index 4 is never reached and no slot is added.
            if (split.size <= 2) {
                val mList = ArrayList<String>()

                for(i in split.indices) {
                    split[i] = split[i] + "</p>"
                    val spl = split[i].split("<br>").toTypedArray()
                    for (s in spl)
                        mList.add(s)
                }

                val newSplit = mList.toTypedArray()

                for (i in newSplit.indices) {
                    if (!newSplit[i].endsWith("</p>")) {
                        newSplit[i] = newSplit[i] + "<br>"
                    }
                }
                    // The slot goes before the unit at index paraCountBetweenAds, so at most one
                    // slot is added, and none when there are too few units.
                    for (i in newSplit.indices) {
                        if (i.toLong() == paraCountBetweenAds) {
                            insertBody.append("\t<div id='newsInsert1' class='adSlot' style='margin: 10px; text-align: center;'>" +
                                    "\t\t<script type='text/javascript'>googletag.display('newsInsert1');</script>" +
                                    "\t</div>")
                        }
                        insertBody.append(newSplit[i])
                    }
                    body = insertBody.toString()
            } else {
                for (i in split.indices) {
                    split[i] = split[i] + "</p>"
                }

                for (i in split.indices) {
                    // With the default 4 and pieces p0 to p5, the slot lands between p3 and p4,
                    // that is, after four paragraphs.
                    if (i.toLong() == paraCountBetweenAds) {

                        insertBody.append("\t<div id='newsInsert1' class='adSlot' style='margin: 10px; text-align: center;'>" +
                                "\t\t<script type='text/javascript'>googletag.display('newsInsert1');</script>" +
                                "\t</div>")

                    }
                    insertBody.append(split[i])
                }


                body = insertBody.toString()
            }

        }

        sb.append("<html><head>")

        // The head script is added whenever showBodyAd holds, even if the body was too short to
        // receive the newsInsert1 div. It loads the ad tag library, defines the slot for that div
        // id with the insert ad's unit and size, and applies each targeting pair.
        if(showBodyAd) {
            val insertUnitId = insertAd!!.unitId
            val insertAdSize = insertAd.size
            sb.append("\t<script src='https://www.googletagservices.com/tag/js/gpt.js'></script>" +
                    "\t<script type='text/javascript'>" +
                    "\t\tvar gptadslots = [];")

            sb.append("\t\tgptadslots[0] = googletag.defineSlot('" + insertUnitId + "', [" + insertAdSize.width + ", " + insertAdSize.height + "], 'newsInsert1');")
            var keywords = insertAd.targets
            for (keyword in keywords) {
                sb.append("\tgptadslots[0].setTargeting('" + keyword.key + "', '" + keyword.value + "');")
            }
            sb.append("\t\tgptadslots[0].addService(googletag.pubads());" +
                    "\t\tgoogletag.pubads().enableSingleRequest();" +
                    "\t\tgoogletag.pubads().enableAsyncRendering();" +
                    "\t\tgoogletag.enableServices();" +
                    "\t</script>")
        }

        sb.append("</head>")
        // Fixes the body at the computed width and caps images to it, so content does not run
        // wider than the screen.
        sb.append("<body style='width: " + imageWidth + "px;'>")
        sb.append("   <style type=\"text/css\"><!-- " +
                "p { font-size: initial !important; } " +
                "img { max-width: " + imageWidth + " !important; }" +
                " --></style>")

        sb.append(_storyBodyAdPrePend)

        sb.append(body)

        if (showMoreLink) {
            // The link is HTML-encoded before going into the single-quoted href attribute.
            sb.append("<br>For more on this story, click <a href='" + TextUtils.htmlEncode(_currentStory?.sourceLink ?: "") + "'>here</a>.")
        }

        sb.append("</body></html>")
        binding.wvNewsFragmentBody.isLongClickable = true
        // Relative links in the body resolve against _baseUrl, which urlLoading removes again to
        // read app paths.
        binding.wvNewsFragmentBody.loadDataWithBaseURL(_baseUrl, sb.toString(), "text/html", "UTF-8", "")


        val author = _currentStory?.authorInfo?.name
        binding.tvNewsFragmentTitle.text = _currentStory?.title
        binding.tvByLine.text = author
        // The pattern is passed as written; the output depends on how getPostDate formats it.
        binding.tvNewsDate.text = _currentStory?.getPostDate("MMM d, yyy h:mm a")
        binding.tvSummary.text = _currentStory?.summary
        binding.wvNewsFragmentBody.visibility = View.VISIBLE
    }

    /**
     * Full-story layout: share follows the portal setting, and the summary is hidden because the
     * body is shown.
     */
    private fun showStoryInfo() {
        binding.ivShareBtn.visibility = if (PortalSettings.storySharingDisabled()) View.GONE else View.VISIBLE
        binding.playbtn.visibility = View.VISIBLE
        binding.tvNewsFragmentTitle.visibility = View.VISIBLE
        binding.tvByLine.visibility = View.VISIBLE
        binding.tvNewsDate.visibility = View.VISIBLE
        binding.tvSummary.visibility = View.GONE
        binding.storyError.visibility = View.GONE
    }

    /**
     * Preview layout: share and play are hidden and the summary is shown alongside the partial
     * body.
     */
    private fun previewStory() {
        binding.ivShareBtn.visibility = View.GONE
        binding.playbtn.visibility = View.GONE
        binding.tvNewsFragmentTitle.visibility = View.VISIBLE
        binding.tvByLine.visibility = View.VISIBLE
        binding.tvNewsDate.visibility = View.VISIBLE
        binding.tvSummary.visibility = View.VISIBLE
        binding.storyError.visibility = View.GONE
    }

    /**
     * Hides all story parts and shows only the error view; loadStory hides the error view again at
     * its start.
     */
    private fun showError() {
        binding.imagesPager.visibility = View.GONE
        binding.ivShareBtn.visibility = View.GONE
        binding.playbtn.visibility = View.GONE
        binding.tvNewsFragmentTitle.visibility = View.GONE
        binding.tvByLine.visibility = View.GONE
        binding.tvNewsDate.visibility = View.GONE
        binding.tvSummary.visibility = View.GONE
        binding.storyError.visibility = View.VISIBLE
    }

    private fun createTextToSpeech(){
        // The callback sets US English and only logs an unsupported language, so the button is
        // still enabled. A click stops speech if the engine is speaking; otherwise it shows the
        // pause icon, reads bodyNoHtml using the story id as utterance prefix, and tracks the
        // listen.
        _tts = TextToSpeech(activity){ status ->
            if (status == TextToSpeech.SUCCESS) {
                val result = _tts!!.setLanguage(Locale.US)
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Utils.log_e("error", "This Language is not supported", false)
                }
                binding.playbtn.isEnabled = true
                binding.playbtn.setOnClickListener {

                    if(_tts!!.isSpeaking)
                        stopTextToSpeech()
                    else{
                        binding.playbtn.setImageResource(R.drawable.pausebtn)
                        if(_currentStory != null) {
                            readStory(_currentStory!!.bodyNoHtml, _currentStory!!.getId())
                            _currentStory!!.trackTextToSpeech()
                        }
                    }
                }
            } else {
                Utils.log_e("error", "Initilization Failed!", false)
            }
        }
        // Resets the play button once speaking is done
        _tts?.setOnUtteranceProgressListener(utteranceProgressListener)
    }

    /**
     * A new listener object is built on each read of this property. onDone posts to the UI thread
     * because speech callbacks do not arrive on the main thread.
     */
    val utteranceProgressListener: UtteranceProgressListener
        get() = object : UtteranceProgressListener() {

            override fun onStart(utteranceId:
                                 String){}

            override fun onDone(utteranceId: String) {
                activity?.runOnUiThread { binding.playbtn.setImageResource(R.drawable.playbtn) }
            }


            override fun onError(utteranceId: String, errorCode: Int) {

            }

            override fun onError(utteranceId: String) {

            }

            }

    /**
     * The engine's maximum length for one speak call; readStory keeps each chunk 100 characters
     * under it.
     */
    fun getMaxSpeechInputLength(): Int {
        return TextToSpeech.getMaxSpeechInputLength()
    }


    private fun readStory(storyText: String, storyId: String) {
        /*** Strips markup from the text and splits it into chunks short enough
         * for the TTS engine, which are then queued one after another.
         */


        if (Utils.isNEW(storyText) || Utils.isNEW(storyId)) {
            // Nothing is spoken when Utils.isNEW holds for either the text or the id.
            return
        }
        val chunks: MutableList<String> = ArrayList()

        // Paragraph tags, the "&#148;" entity and every underscore are removed before the markup
        // passes below.
        var htmlHelper = storyText
            .replace("<p>", "")
            .replace("</p>", "")
            .replace("&#148;", "")
            .replace("_", "")

        var scriptEnd = 0
        var script = ""

        // Each pass removes the text from the first "<script" up to the next closing tag, or to
        // the end of the text, plus any other exact copies of it. It then removes all closing
        // script tags; the loop ends when no opening tag is left.
        while(htmlHelper.indexOf("<script") > -1){
            val scriptStart = htmlHelper.indexOf("<script")
            scriptStart.also { scriptEnd = htmlHelper.indexOf("</script>", it) }
            if (scriptEnd < 0) scriptEnd = htmlHelper.length
            script = htmlHelper.substring(scriptStart, scriptEnd)

            htmlHelper = htmlHelper.replace(script, "")
            htmlHelper = htmlHelper.replace("</script>", "")
        }

        var commentEnd = 0
        var comment = ""

        while(htmlHelper.indexOf("<!--") > -1){
            val commentStart = htmlHelper.indexOf("<!--")
            // Adding 3 keeps "-->" in the removed text; when no end marker exists, indexOf gives
            // -1, so the end is 2, and the check below falls back to the end of the text.
            commentStart.also { commentEnd = htmlHelper.indexOf("-->", it) + 3 }
            if (commentEnd < 3) commentEnd = htmlHelper.length
            comment = htmlHelper.substring(commentStart, commentEnd)

            htmlHelper = htmlHelper.replace(comment, "")
        }

        var divEnd = 0
        var div = ""

        // Only opening div tags, up to their first ">", are removed; a missing ">" removes
        // everything from the tag onward.
        while(htmlHelper.indexOf("<div") > -1){
            val divStart = htmlHelper.indexOf("<div")
            divStart.also { divEnd = htmlHelper.indexOf(">", it) + 1 }
            if (divEnd < 1) divEnd = htmlHelper.length
            div = htmlHelper.substring(divStart, divEnd)

            htmlHelper = htmlHelper.replace(div, "")
        }

        // Chunks are the engine limit minus 100 characters. With a limit of 4000 and 9000
        // characters: 0 to 3900, then 3900 to 7800, and since 7800 + 3900 exceeds 9000, the rest
        // runs 7800 to 9000.
        var startPlace = 0
        var curChunkStart = 0
        while (curChunkStart < htmlHelper.length) {
            startPlace = curChunkStart
            if (curChunkStart + getMaxSpeechInputLength() - 100 > htmlHelper.length) {
                val chunk = htmlHelper.substring(curChunkStart, htmlHelper.length)
                chunks.add(chunk)
                break
            }
            val end = curChunkStart + getMaxSpeechInputLength() - 100
            val chunk = htmlHelper.substring(startPlace, end)
            chunks.add(chunk)

            curChunkStart += getMaxSpeechInputLength() - 100
        }

        // queue the chunks, the first one replaces anything already playing
        for (i in 0 until chunks.size) {
            // Utterance ids are storyId_0, storyId_1 and so on, one per chunk in order.
            if (i == 0) speak(chunks.get(i), TextToSpeech.QUEUE_FLUSH, storyId + "_" + i.toString())
            else speak(chunks.get(i), TextToSpeech.QUEUE_ADD, storyId + "_" + i.toString())
        }
    }

    /**
     * Passes no extra parameters bundle; does nothing once killTextToSpeech has nulled the engine.
     */
    private fun speak(s:String, queuingStrategy: Int, UtteranceID: String?) {
        if( _tts != null) {
            _tts?.speak(s, queuingStrategy, null, UtteranceID)
        }
    }

    /**
     * Drops any queued chunks and restores the play icon; it reads binding, so it needs the view
     * to have been created.
     */
    private fun stopTextToSpeech(){
        if(_tts != null)
            _tts?.stop()

        binding.playbtn.setImageResource(R.drawable.playbtn)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
    /**
     * A shut-down engine cannot be reused; nulling it makes later speak calls do nothing.
     */
    private fun killTextToSpeech(){
        stopTextToSpeech()
        if(_tts != null)
            _tts?.shutdown()
        _tts = null
    }

    /**
     * Forwards to the host listener only when one has been set.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * Creates one StoryImageFragment per media item, keyed by story id and index; an empty id is
     * passed when no story is set.
     */
    private inner class StoryImageAdapter (fa: MyNewsFragment) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int  = _currentStory?.getMedia()?.size ?: 0

        override fun createFragment(position: Int): Fragment {
            return StoryImageFragment.newInstance(_currentStory?.getId() ?: "", position)
        }
    }

    inner class MyWebViewClient: WebViewClient() {


        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        /**
         * Scrolls the outer view back to the top after each load, so a reload does not keep the
         * old position.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.storyScroll.scrollTo(0,0)
        }

        /**
         * Both overloads route to urlLoading; returning true stops the WebView from navigating
         * itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return urlLoading(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return urlLoading(request.url.toString())
        }



        private fun urlLoading(url: String): Boolean {
            if (url.equals("mts://login", true)) {
                // An already signed-in user gets no action; otherwise the story reloads once
                // sign-in completes.
                if (!User.isSignedIn()) {
                    Utils.promptToSignIn(context, SignInActivity.OnComplete { loadStory() }, null)
                }
            } else if (url.equals("mts://reload", true)) {
                loadStory()
            } else {

                // Drops as many leading characters as _baseUrl has, assuming the link starts with
                // it. A 20-character base and a 50-character link leave the last 30 characters as
                // the path; links no longer than the base keep their full text.
                val path = url.substring(if (_baseUrl.length < url.length) _baseUrl.length else 0)
                val uri = Uri.parse(url)
                val elements = path.split("/").toTypedArray()

                // The id comes from segment 2, or from segment 3 if that parses, and is matched
                // against each NavItem's linkItemId. Example: "news-category/x/12" gives 12. The
                // first match opens CategoryBlockActivity and returns.
                if (elements.size >= 3 && path.startsWith("news-category/")) {
                    var linkId: Long = 0
                    try {
                        linkId = elements[2].toLong()
                    } catch (e: Exception) { }
                    try {
                        linkId = elements[3].toLong()
                        if (elements.size >= 4) elements[4].toLong()
                    } catch (e: Exception) { }
                    if (linkId > 0) {
                        for (item in MyNewsApp.NavItems) {
                            if (item.linkItemId == linkId) {
                                val bundle = Bundle()
                                bundle.putLong(MyNewsApp.PARENTITEM_ID, item.id)

                                /***Tracking***/
                                GTracker.for360(Tracking.Name360.STORY_READER, item.title).addTo(bundle)

                                ActivityLauncher.launchWithBackstack(context, CategoryBlockActivity::class.java, bundle)
                            return true
                            }

                        }
                    }
                } else if (path.startsWith("school/") && elements.size == 3) {
                    // Expects "school/<id>/<x>"; "school/55/teams" gives 55, and a non-number
                    // leaves 0, so control falls through to the external intent.
                    var schoolId: Long = 0
                    try {
                        schoolId = elements[1].toLong()
                    } catch (e: Exception) { }
                    if (schoolId > 0) {
                        val bundle = Bundle()
                        bundle.putLong("schoolId", schoolId)
                        ActivityLauncher.launchWithBackstack(context, MyTeamsActivity::class.java, bundle)
                        return true
                    }
                } else if (path.startsWith("roster/") && elements.size == 6) {
                    // Needs six segments, with the team at index 4 and the player at index 5.
                    // "roster/a/b/c/7/9" gives team 7 and player 9; the player is parsed first, so
                    // a bad team id leaves teamId at -1.
                    var teamId: Long = -1
                    var playerId: Long = -1
                    try {
                        playerId = elements[5].toLong()
                        teamId = elements[4].toLong()
                    } catch (e: Exception) { }
                    if (playerId > 0) {
                        val bundle = Bundle()
                        bundle.putLong("playerId", playerId)
                        bundle.putLong("teamId", teamId)
                        ActivityLauncher.launchWithBackstack(context, PlayerActivity::class.java, bundle)
                        return true
                    }
                } else if (Patterns.WEB_URL.matcher(path).matches()) {
                    if(path.startsWith("http://")){

                    }
                    else if(path.startsWith("https://")){

                    }
                } else {

                    /**** Tracking ***/
                    Tracking.trackScreenView(GTracker.for360(Tracking.Name360.STORY_EXTERN_LINK))

                }
                // Everything not handled above ends here: a category with no matching item,
                // unparsable ids, web URLs and other paths. If no app can handle the intent, the
                // link is ignored.
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) { }
            }
            return true
        }

    }


    /**
     * Returns null, so no tracking name is supplied for this fragment.
     */
    override fun getTrackingName(): GTracker? {
        return null
    }

    companion object {
        private const val ARG_POSITION = "POS"

        @JvmStatic
        fun newInstance(pos: Int): StoryReaderFragment {
            val fragment = StoryReaderFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_POSITION, pos)
            fragment.arguments = bundle
            return fragment
        }
    }
}
