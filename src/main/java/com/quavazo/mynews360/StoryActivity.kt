package com.quavazo.mynews360

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.databinding.ActivityStoryBinding
import com.quavazo.mynews360.logic.GTracker

//////////////////////////////////////////////////////////////////////////////////
//
// The story reader: pages through the current story reader list, opening at the
// story of the STORY_ID extra. Each story shown that may be read is marked read,
// and counted when it was a metered read.
//
//////////////////////////////////////////////////////////////////////////////////
class StoryActivity : MyNewsActivity() {
    private lateinit var binding: ActivityStoryBinding

    override fun getTrackingName(): GTracker? = GTracker.from(intent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story)
        binding = ActivityStoryBinding.bind(findViewById<View>(R.id.storyRoot)!!)

        // the read and metered stories on disc, before any is added
        MyNewsApp.getListOfReadStories()
        MyNewsApp.getListOfTrackedReadStories()

        val stories = MyNewsApp.getCurrentStoryReaderList()
        if (stories.isEmpty()) {
            binding.storyError.visibility = View.VISIBLE
            return
        }

        binding.pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = stories.size
            override fun getItem(position: Int): Fragment = StoryReaderFragment.newInstance(position)
        }
        val storyId = intent.getStringExtra(MyNewsApp.STORY_ID)
        val start = stories.indexOfFirst { it.getId() == storyId }.coerceAtLeast(0)
        binding.pager.currentItem = start

        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (!storyShown(position)) {
                    // a page made beside the last one shown may hold a body that the reads left no longer allow
                    (binding.pager.adapter?.instantiateItem(binding.pager, position) as? StoryReaderFragment)
                        ?.takeIf { it.view != null }?.loadStory()
                }
            }
        })
    }

    // the story in front, also when the reader comes back from signing in
    override fun onResume() {
        super.onResume()
        if (binding.pager.adapter != null) {
            storyShown(binding.pager.currentItem)
        }
    }

    // marks the story read when it may be read, counting a metered read; false when it may not be read
    private fun storyShown(position: Int): Boolean {
        val story = MyNewsApp.getCurrentStoryReaderList(position) ?: return true
        if (story is MyNews360Story) {
            if (!story.canReadBody()) {
                return false
            }
            if (story.trackMeteredRead) {
                MyNewsApp.trackStoryRead(story.getIdNum())
            }
        }
        MyNewsApp.addReadStory(story.getIdNum())
        return true
    }
}
