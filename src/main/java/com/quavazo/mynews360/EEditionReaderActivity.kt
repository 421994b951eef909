/*
 * Checks the subscription first. Then, on an IO coroutine, it picks the rundate, downloads the
 * publication, flattens its sections' pages, and stores each page's links in the database. The
 * pages then go back to the main thread for showPages. showPages builds _pages, the pager's list
 * with null ad slots, which both the pager adapter and each EEditionPageFragment (through getPage)
 * read by position. showSections ties the section tabs and the pager together both ways.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import com.quavazo.mynews360.api.Page
import com.quavazo.mynews360.api.Publication
import com.quavazo.mynews360.api.Section
import com.quavazo.mynews360.data.AppDatabase
import com.quavazo.mynews360.data.repository.LinkRepository
import com.quavazo.mynews360.databinding.ActivityEeditionReaderBinding
import com.quavazo.mynews360.logic.AdSettings
import com.quavazo.mynews360.logic.AppConfig
import com.quavazo.mynews360.logic.User

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//////////////////////////////////////////////////////////////////////////////////
//
// The e-edition reader, for the publication's subscribers: downloads the issue of
// the PUBLICATION_ID extra at the RUNDATE extra (else the latest rundate), stores
// its pages' links, and pages through its pages, with an interstitial ad page
// every AdSettings.getPagesPerAdInEEdition() pages, under its sections' tabs;
// its tips show over it on its first opening.
//
//////////////////////////////////////////////////////////////////////////////////
class EEditionReaderActivity : MyNewsActivity() {
    private lateinit var binding: ActivityEeditionReaderBinding

    // the pager's pages; null is an ad page
    private var _pages: List<Page?> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // the issue is downloaded again, so no page is restored before it
        super.onCreate(null)
        setContentView(R.layout.activity_eedition_reader)
        binding = ActivityEeditionReaderBinding.bind(findViewById<View>(R.id.eeditionReaderRoot)!!)

        val publicationId = intent.getStringExtra(MyNewsApp.PUBLICATION_ID) ?: ""
        // Without a subscription nothing is downloaded, and the page bars get no click listeners.
        if (!User.hasSubscription(publicationId)) {
            binding.progressBar.visibility = View.GONE
            binding.pageNotAvailable.visibility = View.VISIBLE
            return
        }

        // ViewPager2 keeps the new item within its range, so stepping past the first or last
        // position stays put.
        binding.leftPageChangeBar.setOnClickListener { binding.pagesViewPager.currentItem -= 1 }
        binding.rightPageChangeBar.setOnClickListener { binding.pagesViewPager.currentItem += 1 }

        lifecycleScope.launch(Dispatchers.IO) {
            // An explicit RUNDATE extra wins; otherwise the publication's latestRundate is used.
            // If neither exists, nothing is downloaded and the page list is empty.
            val rundate = intent.getStringExtra(RUNDATE)
                ?: MyNewsApp.getPublisher(true)?.getPublicationById(publicationId)?.latestRundate
            val publication = if (rundate == null) null else Publication.download(publicationId, rundate, null, false)
            // Pages follow section order, then page order within each section; a missing
            // publication gives an empty list.
            val pages = publication?.sections.orEmpty().flatMap { it.pages }

            val links = LinkRepository.getInstance(AppDatabase.getInstance(applicationContext).linkDao())
            // Every page's links are inserted before the pager is built on the main thread.
            pages.forEach { links.insertLinks(it.links) }

            withContext(Dispatchers.Main) {
                // Views are touched only on the main thread; if the activity is destroyed first,
                // lifecycleScope cancels the coroutine and showPages is not reached.
                showPages(publicationId, pages)
            }
        }
    }

    private fun showPages(publicationId: String, pages: List<Page>) {
        binding.progressBar.visibility = View.GONE
        if (pages.isEmpty()) {
            binding.pageNotAvailable.visibility = View.VISIBLE
            return
        }

        // For example, with 3 pages per ad and 7 pages, the list is P0 P1 P2 ad P3 P4 P5 ad P6: an
        // ad slot is only inserted before a page, so none comes first or last.
        val pagesPerAd = AdSettings.getPagesPerAdInEEdition()
        // Ad slots are inserted only if an interstitial exists now; each ad slot's fragment asks
        // for its own interstitial again.
        val withAds = pagesPerAd > 0 && AdSettings.getInterstitial(null) != null
        val items = ArrayList<Page?>()
        pages.forEachIndexed { i, page ->
            if (withAds && i > 0 && i % pagesPerAd == 0) {
                items.add(null)
            }
            items.add(page)
        }
        _pages = items

        // Pager positions index _pages, so the position passed to the fragment is what it hands to
        // getPage; once ads are inserted, positions no longer match page numbers.
        binding.pagesViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = _pages.size
            override fun createFragment(position: Int): Fragment = EEditionPageFragment.newInstance(position, publicationId)
        }
        // distinct keeps the order of first appearance, so the tabs follow the pages' order.
        showSections(pages.map { it.sectionReference }.distinct())

        // the reader's tips, on its first opening, until tapped away
        val config = AppConfig.getInstance(this)
        if (config.showEEditionReaderTips) {
            // The flag is cleared before the tips show, so they appear only once, even if the user
            // leaves without tapping them away.
            config.showEEditionReaderTips = false
            binding.tipsOverlay.visibility = View.VISIBLE
            binding.tipsOverlayBg.setOnClickListener { binding.tipsOverlay.visibility = View.GONE }
        }
    }

    // the sections' tabs: a tap opens the section's first page, and the page shown selects its section's tab
    private fun showSections(sections: List<Section>) {
        val tabs = binding.sectionTabLayout
        sections.forEach { tabs.addTab(tabs.newTab().setText(it.altName).setTag(it)) }
        tabs.visibility = View.VISIBLE
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // No jump happens when the current page is already in the tab's section, which is
                // the case when onPageSelected selected the tab. indexOfFirst never lands on an ad
                // slot, since its null page matches no tag.
                if (getPage(binding.pagesViewPager.currentItem)?.sectionReference != tab.tag)
                    binding.pagesViewPager.currentItem = _pages.indexOfFirst { it?.sectionReference == tab.tag }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.pagesViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Ad slots have no section, so the tab of the previous section stays selected.
                val section = getPage(position)?.sectionReference ?: return
                // Selecting the tab fires onTabSelected, which finds the page already in that
                // section and leaves the pager where it is.
                tabs.getTabAt(sections.indexOf(section))?.select()
            }
        })
    }

    /**
     * Returns null for ad slots and for any position outside the list.
     */
    fun getPage(index: Int): Page? = _pages.getOrNull(index)
}
