package com.quavazo.mynews360

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavazo.mynews360.api.Story
import com.quavazo.mynews360.databinding.FragmentOverviewBlockLargeImageBinding
import com.quavazo.mynews360.logic.ImageSize

/**
 * Overview of an e-edition publication's latest issue: the publication's name,
 * a large image of its first story with one, and its first stories' headlines.
 * A click opens the issue.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
class OverviewBlock_LargeImage : HomeScreenFragment() {
    // View binding.
    private var _binding: FragmentOverviewBlockLargeImageBinding? = null
    private val binding get() = _binding!!

    private var size: Int = 0                   // Width and height in pixels.
    private var publicationId: String = ""      // Publication ID.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            size = it.getInt(ARG_SIZE)
            publicationId = it.getString(ARG_PUB_ID, "")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOverviewBlockLargeImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.layoutParams = LinearLayout.LayoutParams(size, size)

        val publication = MyNewsApp.getPublisher(true)?.getPublicationById(publicationId) ?: return
        binding.navTitle.text = publication.name

        // The stories, section by section and page by page.
        val stories = ArrayList<Story>()
        publication.sections?.forEach { section ->
            section.pages?.forEach { page -> page.stories?.let { stories.addAll(it) } }
        }

        val imagePath = stories.firstNotNullOfOrNull { it.getMedia()?.firstOrNull()?.getBitmapPath(ImageSize.LARGE_144) }
        if (imagePath != null) {
            binding.storyimage.useTopCrop(true)
            binding.storyimage.setHeight(size / 2)
            binding.storyimage.setUrl(imagePath, true)
        } else {
            binding.storyimage.visibility = View.GONE
        }

        for (story in stories.take(MAX_HEADLINES)) {
            val headline = TextView(requireContext())
            headline.text = story.title
            headline.maxLines = 2
            headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            binding.headlinesLayout.addView(headline)
        }

        view.setOnClickListener {
            listener?.onEEditionBlockClicked(publicationId, publication.latestRundate)
        }
    }

    /**
     * Creates new instances of this fragment.
     */
    companion object {
        const val ARG_SIZE = "size"
        const val ARG_PUB_ID = "pub_id"
        private const val MAX_HEADLINES = 3

        /**
         * @param size Width and height in pixels.
         * @param pubId Publication ID.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(size: Int, pubId: String) = OverviewBlock_LargeImage().apply {
            arguments = Bundle().apply {
                putInt(ARG_SIZE, size)
                putString(ARG_PUB_ID, pubId)
            }
        }
    }
}
