/*
 * Backs a single e-edition page, which is either an interstitial ad slot or a PDF page. The choice
 * is made once in init. With no page and an ad given, an AdManagerAdView is built and published
 * through ad. Otherwise the PDF is loaded at once, or left until the caller invokes loadPage when
 * reduceMemoryUsage is set. loadPage serves a cached file directly; if none exists, loadTask
 * downloads it on the IO dispatcher, caches it and publishes the file through pdf on the main
 * thread. pageLinks comes from the link repository for the page id.
 */
package com.quavazo.mynews360.viewmodel

import android.app.Application
import android.graphics.PointF

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.quavazo.mynews360.api.Link
import com.quavazo.mynews360.api.Page
import com.quavazo.mynews360.data.AppDatabase
import com.quavazo.mynews360.data.repository.LinkRepository
import com.quavazo.mynews360.logic.Ad
import com.quavazo.mynews360.logic.Download
import com.quavazo.mynews360.logic.DownloadOptions
import com.quavazo.mynews360.logic.Utils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EEditionPageViewModel(val app: Application, val index: Int, val publicationId: String, val page: Page?, private val interstitialAd: Ad?, reduceMemoryUsage: Boolean) : AndroidViewModel(app) {
    val pdf: MutableLiveData<File> by lazy { MutableLiveData<File>() }
    val ad: MutableLiveData<AdManagerAdView> by lazy { MutableLiveData<AdManagerAdView>() }
    var center: PointF? = null
    var scale: Float = 0f
    val useJpeg: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val appDb: AppDatabase = AppDatabase.getInstance(app.applicationContext)
    private val linkRepository: LinkRepository

    val pageLinks: LiveData<List<Link>>

    init {
        linkRepository = LinkRepository.getInstance(appDb.linkDao())
        // With no page, links are queried for an empty id.
        pageLinks = linkRepository.getLinksForPage(page?.id ?: "")
        // The ad branch wins only when page is null. A null page without an ad still reaches
        // loadPage (unless memory is reduced), which then returns at once.
        if (page == null && interstitialAd != null) {
            loadAd(interstitialAd)
        } else if (!reduceMemoryUsage) {
            loadPage()
        }
    }

    private fun loadAd(ad: Ad) {
        // LiveData.value must be set on the main thread, so this relies on the ViewModel being
        // built there.
        this.ad.value = AdManagerAdView(app).apply {
            adUnitId = ad.unitId
            setAdSizes(ad.size)
            loadAd(ad.request)
            // The listener only logs the outcome; a failed ad still stays published in ad.
            adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadError: LoadAdError) {
                    Utils.log_e(":EEdition:Ads:", "Failed to load Interstitial; error: ${loadError.code}", false)
                }

                override fun onAdLoaded() {
                    Utils.log_i(":EEdition:Ads:", "Interstitial Loaded", false)
                }
            }
        }
    }

    fun loadPage() {
        page ?: return

        // use the cached PDF when present, otherwise download it
        val cachedFile = Download.getFile(Utils.createEEditionPdfFilename(publicationId, page.id))
        // A cache hit is published right away, without a coroutine or any network access.
        if (cachedFile != null) {
            pdf.value = cachedFile
        } else {
            loadTask(page.id)
        }
    }

    private fun loadTask(pageId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The first attempt uses disc-only options. A null or empty result triggers a second
            // attempt with default options.
            var bytes = Page.downloadPDFImage(pageId, publicationId, DownloadOptions.discOnly())
            if (bytes == null || bytes.isEmpty()) {
                bytes = Page.downloadPDFImage(pageId, publicationId, null)
            }
            var pdf: File? = null

            // If both attempts fail, pdf stays null and null is posted, so observers must handle a
            // null file.
            if (bytes != null && bytes.isNotEmpty()) {
                val filename = Utils.createEEditionPdfFilename(publicationId, pageId)
                Download.cacheFile(bytes, filename)
                // The file is read back from the cache, so what is published is the cached copy.
                // This is null if caching did not produce one.
                pdf = Download.getFile(filename)
            }

            // The switch to Main is needed because LiveData.value may only be set on the main
            // thread.
            withContext(Dispatchers.Main) {
                this@EEditionPageViewModel.pdf.value = pdf
            }
        }
    }
}
