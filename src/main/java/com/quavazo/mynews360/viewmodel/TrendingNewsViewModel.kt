/*
 * Loads one list of stories for a trending strip when the view model is built, and publishes it
 * through LiveData. The init block reads the display mode, filter and category settings into
 * fields and records them as crash-report custom keys. It then launches a coroutine that runs
 * getStories on the IO dispatcher. getStories picks top stories, featured stories topped up with
 * recent ones, or recent stories. Every path except NONE passes through finalizeStoriesList. In
 * legacy mode nothing is read or loaded, and stories stays unset.
 */
package com.quavazo.mynews360.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.api.MyNews360Story
import com.quavazo.mynews360.data.repository.MyNews360StoryRepository
import com.quavazo.mynews360.data.repository.StoryPortalRepository
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrendingNewsViewModel : ViewModel() {
    /**
     * getStories compares these numbers with the raw Int in displayMode, so they must match the
     * values stored for the TRENDING_DISPLAY setting.
     */
    enum class DisplaySetting(val value: Int) {
        TRENDING_NEWS(0),
        FEATURED_NEWS(1),
        CATEGORY(2),
        NONE(3)
    }

    val stories: MutableLiveData<List<MyNews360Story>> by lazy {
        MutableLiveData<List<MyNews360Story>>()
    }
    val displayMode: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    private var filterType: Int = 0
    private var filterId: Long = 0
    var categoryName = ""
    var subCategoryName = ""
    private val crashlyticsData: MutableMap<String, String> = mutableMapOf()

    init {
        if (!MyNewsApp.inLegacyMode()) {
            displayMode.value = PortalSettings.getUnsortedInt(
                PortalSettings.UnsortedPortalSetting.TRENDING_DISPLAY.value,
                0
            )
            filterType = PortalSettings.getUnsortedInt(
                PortalSettings.UnsortedPortalSetting.TRENDING_FILL_TYPE.value,
                0
            )
            filterId = PortalSettings.getUnsortedInt(
                PortalSettings.UnsortedPortalSetting.TRENDING_FILL_ID.value,
                0
            ).toLong()
            categoryName = PortalSettings.getUnsortedString(
                PortalSettings.UnsortedPortalSetting.TRENDING_CAT_NAME.value,
                ""
            )
            subCategoryName = PortalSettings.getUnsortedString(
                PortalSettings.UnsortedPortalSetting.TRENDING_SUB_CAT_NAME.value,
                ""
            )
            // The pairs are merged into crashlyticsData, so a later call with the same key
            // overwrites these values instead of adding new ones.
            updateCrashlyticsData(
                Pair("Display_Mode", "${displayMode.value}"),
                Pair("Filter_Type", "$filterType"),
                Pair("Filter_Id", "$filterId"),
                Pair("Category", categoryName),
                Pair("Subcategory", subCategoryName),
            )

            // Then get the data. The stories are fetched on the IO dispatcher
            viewModelScope.launch {
                val myStories = getStories()
                // An empty result leaves stories unset, so observers get no emission instead of an
                // empty list. The assignment runs back on viewModelScope's main dispatcher after
                // getStories has switched to IO.
                if (myStories.isNotEmpty()) {
                    stories.value = myStories
                }
            }
        }
    }

    private suspend fun getStories(): List<MyNews360Story> {
        return withContext(context = Dispatchers.IO) {
            // A null or unknown mode falls to the else branch and loads top stories, the same as
            // TRENDING_NEWS.
            when (displayMode.value) {
                DisplaySetting.TRENDING_NEWS.value -> {
                    getTopStories()
                }

                DisplaySetting.FEATURED_NEWS.value -> {
                    // first check if # of featured stories is too small to fill the list
                    //    and pull in recent stories if so
                    getFeaturedStories()
                }

                DisplaySetting.CATEGORY.value -> {
                    getRecentStories()
                }

                // NONE skips finalizeStoriesList, so the story reader list is not updated in this
                // mode.
                DisplaySetting.NONE.value -> {
                    listOf()
                }

                else -> {
                    getTopStories()
                }
            }
        }
    }

    private fun getTopStories(): List<MyNews360Story> {
        // The count is fixed at 5 here and does not use the TRENDING_COUNT setting.
        return finalizeStoriesList(MyNews360StoryRepository.getInstance().getTopStories(5))
    }

    private fun getFeaturedStories(): List<MyNews360Story> {
        val stories = StoryPortalRepository.getInstance().getFeaturedStories().toMutableList()
        val trendingStoriesCount = PortalSettings.getUnsortedInt(
            PortalSettings.UnsortedPortalSetting.TRENDING_COUNT.value,
            0
        )
        // For example, if TRENDING_COUNT is 10 and there are 3 featured stories, it requests 7
        // recent stories from offset 0 with the stored filter. With the default of 0, no recent
        // stories are added.
        if (stories.size < trendingStoriesCount) {
            val recentStories = StoryPortalRepository.getInstance().getRecentStories(
                0,
                trendingStoriesCount - stories.size,
                filterId,
                filterType,
                categoryName,
                subCategoryName
            ).toMutableList()
            if (recentStories.isNotEmpty()) {
                stories.addAll(recentStories)
            }
        }

        return finalizeStoriesList(stories)
    }

    private fun getRecentStories(): List<MyNews360Story> {
        // If TRENDING_COUNT is unset, the count defaults to 0 and that value is passed straight to
        // the repository.
        val count = PortalSettings.getUnsortedInt(
            PortalSettings.UnsortedPortalSetting.TRENDING_COUNT.value,
            0
        )
        return finalizeStoriesList(
            StoryPortalRepository.getInstance().getRecentStories(
                0,
                count,
                filterId,
                filterType,
                categoryName,
                subCategoryName,
            )
        )
    }

    /**
     * This runs on the IO dispatcher. The story reader receives the list before the duplicate is
     * appended, so the reader and the trending list differ in length by one.
     */
    private fun finalizeStoriesList(storiesList: List<MyNews360Story>): List<MyNews360Story> {
        // the story reader gets the original list
        MyNewsApp.setCurrentStoryReaderList(storiesList)

        val myList = storiesList.toMutableList()
        // Append a duplicate of the first story to the trending list
        if (myList.isNotEmpty()) {
            // For example, [A, B, C] becomes [A, B, C, A], while an empty list stays empty.
            myList.add(storiesList[0])
        }
        return myList
    }

    /**
     * Every call sends the whole accumulated map, not just the new pairs. When a key repeats
     * within one call, the last pair wins.
     */
    fun updateCrashlyticsData(vararg data: Pair<String, String>) {
        for (pair in data) {
            crashlyticsData[pair.first] = pair.second
        }
        Utils.setCrashlyticsCustomData(crashlyticsData)
    }
}
