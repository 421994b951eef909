/*
 * A custom view showing one trending headline that opens its story on tap. The headline text and
 * story id come from the primary constructor. Tapping the text builds a bundle with the story id
 * and reader tracking data, then launches StoryActivity with a back stack. highlight,
 * removeHighlight and hideDivider change only the look.
 */
package com.quavazo.mynews360.logic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.StoryActivity
import com.quavazo.mynews360.databinding.TrendingNewsHeadlineBinding

class TrendingNewsHeadline(private val storyId: String, headline: String, private val ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(ctx, attrs, defStyle) {
    private val binding = TrendingNewsHeadlineBinding.inflate(LayoutInflater.from(ctx), this)

    init {
        binding.headline.text = headline
        binding.headline.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(MyNewsApp.STORY_ID, storyId)
            GTracker.for360(Tracking.Name360.STORY_READER).addTo(bundle)
            ActivityLauncher.launchWithBackstack(ctx, StoryActivity::class.java, bundle)
        }
    }

    /**
     * These constructors, used for inflation from XML, pass an empty story id and headline, so a
     * tap then launches the story screen with an empty id.
     */
    constructor(ctx: Context) : this("", "", ctx, null, 0)
    constructor(ctx: Context, attrs: AttributeSet) : this("", "", ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : this("", "", ctx, attrs, defStyle)

    /**
     * Red bold text marks the headline; removeHighlight restores black normal text.
     */
    fun highlight() {
        binding.headline.setTextColor(Color.RED)
        binding.headline.setTypeface(null, Typeface.BOLD)
    }

    fun removeHighlight() {
        binding.headline.setTextColor(Color.BLACK)
        binding.headline.setTypeface(null, Typeface.NORMAL)
    }

    fun hideDivider() {
        binding.divider.visibility = View.GONE
    }
}
