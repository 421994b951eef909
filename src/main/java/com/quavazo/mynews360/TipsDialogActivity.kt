/*
 * Runs a three-page tips walkthrough in a ViewPager2, and whether AppMts is enabled decides which
 * set of tips appears. onCreate fills the tips list and attaches a TipsPagerAdapter that builds
 * one TipFragment per position. It also registers a page callback that relabels and rewires the
 * next button on every page change. The tabs act only as indicators, back steps one page left, and
 * every destroy clears the firstrun preference.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quavazo.mynews360.TipFragment.TipType
import com.quavazo.mynews360.logic.AppMts
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Tracking
import androidx.fragment.app.Fragment

class TipsDialogActivity: MyNewsActivity() {
    private lateinit var pagerAdapter: FragmentStateAdapter
    private lateinit var tipsPager: ViewPager2
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button

    override fun getTrackingName() = GTracker.for360(Tracking.Name360.TIPS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithoutHeader(R.layout.activity_tips_dialog)

        // A tap outside the window does not finish the activity.
        setFinishOnTouchOutside(false)
        _hasAd = false

        // The list must be filled before the adapter is attached, since createFragment reads it by
        // position; each branch adds exactly three entries to match numTips.
        if (AppMts.isEnabled()) {
            tips.add(TipType.MTS_WELCOME)
            tips.add(TipType.MTS_FIND_TEAMS)
            tips.add(TipType.MTS_NOTIFICATIONS)
        } else {
            tips.add(TipType.MN360_WELCOME)
            tips.add(TipType.MN360_SETTINGS)
            tips.add(TipType.MN360_NOTIFICATIONS)
        }

        tipsPager = findViewById(R.id.tipsPager)!!
        skipButton = findViewById(R.id.skipButton)!!
        nextButton = findViewById(R.id.nextButton)!!
        pagerAdapter = TipsPagerAdapter(this)
        tipsPager.adapter = pagerAdapter
        tipsPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The next button's listener is replaced on each selection, so it acts for the
                // page now shown: the first two pages advance, while the notifications page turns
                // on notes and closes.
                when (tips[position]) {
                    TipType.MN360_WELCOME, TipType.MTS_WELCOME -> {
                        skipButton.visibility = View.GONE
                        nextButton.text = getString(R.string.next)
                        nextButton.setOnClickListener {
                            tipsPager.setCurrentItem(tipsPager.currentItem + 1)
                        }
                    }

                    TipType.MN360_SETTINGS, TipType.MTS_FIND_TEAMS  -> {
                        skipButton.visibility = View.GONE
                        nextButton.text = getString(R.string.got_it)
                        nextButton.setOnClickListener {
                            tipsPager.setCurrentItem(tipsPager.currentItem + 1)
                        }
                    }

                    TipType.MN360_NOTIFICATIONS, TipType.MTS_NOTIFICATIONS ->{
                        skipButton.visibility = View.VISIBLE
                        nextButton.text = getString(R.string.EnablePushNots)
                        nextButton.setOnClickListener {
                            TakeoverActivity.enableNote(this@TipsDialogActivity)
                            finish()
                        }
                    }
                }
            }
        })


        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)!!
        // The empty configure callback leaves the tabs without text, and attach must run first so
        // the tab views exist before the loop below disables them.
        TabLayoutMediator(tabLayout, tipsPager) { _, _ -> }.attach()
        // The tabs only serve as page indicators, so tapping them is disabled
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).isEnabled = false
        }


        skipButton.setOnClickListener {
            // Skip is visible only on the notifications page, which is the last; with three tips,
            // currentItem 2 equals size - 1 and the activity finishes.
            if (tipsPager.currentItem == tips.size - 1) {
                finish()
            } else {
                tipsPager.setCurrentItem(tipsPager.currentItem + 1)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the activity: from page 2 it moves to page 1,
        // and on page 0 it does nothing.
        if (tipsPager.currentItem > 0) {
            tipsPager.setCurrentItem(tipsPager.currentItem - 1)
        }
    }

    override fun onDestroy() {
        // Runs on every destroy, whichever button ended the walkthrough.
        prefs.edit().putBoolean("firstrun", false).apply()
        super.onDestroy()
    }

    /**
     * The adapter's item count comes from this constant, not tips.size, so the two must stay
     * equal.
     */
    private var numTips = 3
    private val tips = mutableListOf<TipType>()
    private inner class TipsPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int = numTips

        override fun createFragment(position: Int): Fragment {
            return TipFragment.newInstance(tips[position])
        }
    }
}
