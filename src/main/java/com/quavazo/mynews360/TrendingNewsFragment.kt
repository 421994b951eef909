/*
 * Runs an auto-advancing slideshow of stories: a ViewPager2 with user swiping turned off shows one
 * image page per story, while a list of headline views marks the current story. When the view
 * model's stories arrive, the observer builds the headlines, attaches the pager adapter and starts
 * a java.util.Timer. Every five seconds the timer asks the UI thread to fake-drag the pager one
 * page forward. The final story gets a pager page but no headline, so reaching it highlights
 * headline 0 and resets the pager to page 0 without animation, and the cycle repeats. The timer is
 * cancelled in onPause and restarted in onResume, and the current page index is saved across
 * recreation.
 */
package com.quavazo.mynews360

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.databinding.FragmentTrendingNewsBinding
import com.quavazo.mynews360.logic.AppConfig
import com.quavazo.mynews360.logic.TrendingNewsHeadline
import com.quavazo.mynews360.viewmodel.TrendingNewsViewModel
import java.util.Timer
import java.util.TimerTask

class TrendingNewsFragment: Fragment() {

    /**
     * Nullable because the fragment outlives its view; it is cleared in onDestroyView, so every
     * later access goes through a null check.
     */
    private var binding: FragmentTrendingNewsBinding? = null

    private lateinit var pagerAdapter: FragmentStateAdapter

    private val viewModel: TrendingNewsViewModel by viewModels()

    /**
     * Index of the highlighted headline, -1 until stories arrive; setCurrentItem uses it to remove
     * the old highlight before adding the new one.
     */
    private var previousHeadlineIndex = -1

    /**
     * Non-null only while auto-advance is running; onResume treats null as the sign that a new
     * timer is needed.
     */
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding = FragmentTrendingNewsBinding.inflate(
            inflater,
            container,
            false
        )
        binding = localBinding

        return localBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        //disable scrolling
        binding?.imagesViewPager?.isUserInputEnabled = false

        // The page index written by onSaveInstanceState, or 0 on a first launch.
        val initialStoryIndex = savedInstanceState?.getInt("Current_Story_Index", 0) ?: 0

        // Picks the header text from the display mode. For trending news, a blank configured text
        // leaves the header unchanged. For a category, the subcategory name is used when it is not
        // blank.
        viewModel.displayMode.observe(viewLifecycleOwner) { mode ->

            val appConfig = AppConfig.getInstance(requireContext())

            val localBinding = binding

            if (localBinding != null) {
                if (mode == TrendingNewsViewModel.DisplaySetting.TRENDING_NEWS.value &&
                    !appConfig.trendingNewsHeaderText.isNullOrBlank()
                ) {
                    localBinding.header.text = appConfig.trendingNewsHeaderText
                }
                else if (mode == TrendingNewsViewModel.DisplaySetting.FEATURED_NEWS.value)
                    localBinding.header.text = resources.getText(R.string.FeaturedStories)
                else if (mode == TrendingNewsViewModel.DisplaySetting.CATEGORY.value)
                    localBinding.header.text = resources.getString(
                        R.string.TopStories,
                        if (viewModel.subCategoryName.isNotBlank()) viewModel.subCategoryName
                            else viewModel.categoryName
                    )
            }
        }

        // Example with 5 stories: 4 headlines are built, the headline at the saved index is
        // highlighted, offscreenPageLimit becomes 4 so every page stays loaded, and the timer
        // starts.
        viewModel.stories.observe(viewLifecycleOwner) { stories ->

            createHeadlines(stories)

            previousHeadlineIndex = initialStoryIndex

            binding?.let { localBinding ->
                //highlight the current headline
                (localBinding.headlineList[initialStoryIndex] as TrendingNewsHeadline).highlight()
                //keep all pages loaded
                localBinding.imagesViewPager.offscreenPageLimit = stories.size - 1
                //set view pager adapter
                localBinding.imagesViewPager.adapter = pagerAdapter
            }
            viewModel.updateCrashlyticsData(Pair("Current_Story_Index", initialStoryIndex.toString()))

            //make fragment visible
            activity?.findViewById<FragmentContainerView>(R.id.trendingNewsFragment)
                ?.let { fragment ->
                    fragment.visibility = View.VISIBLE
                }

            startTimer()
        }

        // Assigned after the observers are registered but still in time, because LiveData delivers
        // to viewLifecycleOwner only once it reaches STARTED, which is after onViewCreated
        // returns.
        pagerAdapter = ImageViewPagerAdapter(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // After onDestroyView the binding is null, so 0 is saved.
        val currentItemIndex = binding?.imagesViewPager?.currentItem ?: 0
        outState.putInt("Current_Story_Index", currentItemIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops further ticks, and nulling the field lets onResume detect that a new
        // timer is needed.
        timer?.cancel()
        timer = null
    }

    override fun onResume() {

        super.onResume()

        binding?.let { localBinding ->

            if (MyNewsApp.inLegacyMode()) return

            // childCount stays 0 until the stories observer has built the headlines, so no timer
            // starts before there is content; the return above leaves onResume entirely in legacy
            // mode.
            if (timer == null && localBinding.headlineList.childCount != 0) {
                startTimer()
            }
        }
    }

    private inner class ImageViewPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        /**
         * Reads the current LiveData value on each call, so the count is 0 until stories exist.
         */
        override fun getItemCount(): Int = viewModel.stories.value?.size ?: 0

        override fun createFragment(position: Int): Fragment {
            // Passes the story id and the first slideshow image link, or null when the story has
            // no slideshow links.
            return TrendingNewsImageFragment.newInstance(
                viewModel.stories.value?.get(position)?.getId(),
                viewModel.stories.value?.get(position)?.imageLinksSlideshow?.getOrNull(0)
            )
        }
    }

    private fun createHeadlines(stories: List<MyNews360Story>) {

        // The last story is skipped, so there is one fewer headline than pages; the second-to-last
        // story's headline is the bottom entry and hides its divider.
        stories.forEachIndexed { index, story ->
            if(index == stories.size - 1)
                return@forEachIndexed

            val headline = TrendingNewsHeadline(
                story.getId(),
                story.title,
                requireActivity()
            )

            //for the last headline do not set the divider bar
            if (index == stories.size - 2)
                headline.hideDivider()

            binding?.headlineList?.addView(headline)
        }
    }

    private fun setCurrentItem(item: Int) {
        viewModel.updateCrashlyticsData(Pair("Current_Story_Index", item.toString()))
        // Scrolls toward item by animating a pixel distance of pager width times the page
        // difference; for example, width 1080 and a move from page 2 to 3 animates from 0 to 1080.
        binding?.let { localBinding ->
            val animator = ValueAnimator.ofInt(
                0,
                localBinding.imagesViewPager.width *
                        (item - localBinding.imagesViewPager.currentItem)
            )

            // fakeDragBy takes an offset relative to its previous call, so each frame drags only
            // the change since the last value. The sign is negated so that a positive distance
            // moves toward later pages.
            var previousValue = 0

            //set the update listener that updates the amount of "drag"
            animator.addUpdateListener { animation ->
                val currentValue = animation.animatedValue as Int
                val currentPxToDrag = (currentValue - previousValue).toFloat()
                localBinding.imagesViewPager.fakeDragBy(-currentPxToDrag)
                previousValue = currentValue
            }
            //set the listener that reacts to the start and end of our animation
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // A fake drag must be begun before fakeDragBy has any effect, and ended
                    // afterwards so the pager settles on a page.
                    localBinding.imagesViewPager.beginFakeDrag()

                    //update headline bars
                    val stories = viewModel.stories.value
                    // Example with 5 stories: items 0 to 3 highlight their own headline, while
                    // item 4, the page without a headline, highlights headline 0 instead.
                    if(stories != null && item < stories.size - 1) {
                        if(previousHeadlineIndex > -1) {
                            (localBinding.headlineList[previousHeadlineIndex] as
                                    TrendingNewsHeadline).removeHighlight()
                        }
                        (localBinding.headlineList[item] as TrendingNewsHeadline).highlight()
                        previousHeadlineIndex = item
                    }
                    else {
                        (localBinding.headlineList[previousHeadlineIndex] as
                                TrendingNewsHeadline).removeHighlight()
                        (localBinding.headlineList[0] as TrendingNewsHeadline).highlight()
                        previousHeadlineIndex = 0
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    localBinding.imagesViewPager.endFakeDrag()

                    viewModel.stories.value?.let { stories ->
                        //if it is the last fake drag that is not a regular pager item, set it back to 0
                        if(item == stories.size - 1)
                            // Jumps without animation from the headline-less last page to page 0,
                            // so the next tick again targets page 1.
                            localBinding.imagesViewPager.setCurrentItem(0, false)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })

            animator.interpolator = AccelerateDecelerateInterpolator()

            // Duration in milliseconds, shorter than the five-second timer period, so one slide
            // ends before the next tick.
            animator.duration = 700
            animator.start()
        }
    }

    private fun startTimer() {
        timer = Timer().apply {
            // Timer runs its task on a background thread, so the page change is posted to the UI
            // thread; once the fragment is detached, activity is null and the tick does nothing.
            // The first run comes after 5000 ms, then every 5000 ms.
            schedule(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        // Targets the page after the current one; with no binding the current
                        // index falls back to 0.
                        val currentItemIndex = binding?.imagesViewPager?.currentItem ?: 0
                        setCurrentItem(currentItemIndex + 1)
                    }
                }
            }, 5000, 5000)
        }

    }
}
