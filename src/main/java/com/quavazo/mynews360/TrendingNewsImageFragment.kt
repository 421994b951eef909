package com.quavazo.mynews360

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.quavazo.mynews360.databinding.FragmentTrendingNewsImageBinding
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Tracking

/**
 * One page of the trending news' image pager: the story's image. A click opens the story.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
class TrendingNewsImageFragment : Fragment() {
    private var binding: FragmentTrendingNewsImageBinding? = null

    private var storyId: String? = null     // Story the image belongs to.
    private var imageUrl: String? = null    // The story's image.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            storyId = it.getString(ARG_STORY_ID)
            imageUrl = it.getString(ARG_IMAGE_URL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding = FragmentTrendingNewsImageBinding.inflate(inflater, container, false)
        binding = localBinding
        return localBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { localBinding ->
            if (!imageUrl.isNullOrBlank()) {
                Glide.with(this).load(imageUrl).into(localBinding.storyImage)
            }
            localBinding.storyImage.setOnClickListener {
                val bundle = Bundle()
                bundle.putString(MyNewsApp.STORY_ID, storyId)
                GTracker.for360(Tracking.Name360.STORY_READER).addTo(bundle)
                ActivityLauncher.launchWithBackstack(requireContext(), StoryActivity::class.java, bundle)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Creates new instances of this fragment.
     */
    companion object {
        const val ARG_STORY_ID = "story_id"
        const val ARG_IMAGE_URL = "image_url"

        /**
         * @param storyId Story the image belongs to.
         * @param imageUrl The story's image.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(storyId: String?, imageUrl: String?): Fragment =
            TrendingNewsImageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STORY_ID, storyId)
                    putString(ARG_IMAGE_URL, imageUrl)
                }
            }
    }
}
