package com.quavazo.mynews360

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavazo.mynews360.api.Story
import com.quavazo.mynews360.databinding.FragmentOverviewBlockSmallImagesBinding
import com.quavazo.mynews360.logic.ImageSize
import com.quavazo.mynews360.logic.SmartImageViewDl

/**
 * Overview of an e-edition publication's latest issue: the publication's name and
 * its first stories' headlines, each with a small image of the story when it has one.
 * A click opens the issue.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
class OverviewBlock_SmallImages : HomeScreenFragment() {
    // View binding.
    private var _binding: FragmentOverviewBlockSmallImagesBinding? = null
    private val binding get() = _binding!!

    private var size: Int = 0                   // Width and height in pixels.
    private var publicationId: String = ""      // Publication ID.
    private var columns: Int = 2                // 2: the block shares its row, 1: it takes the whole row.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            size = it.getInt(ARG_SIZE)
            publicationId = it.getString(ARG_PUB_ID, "")
            columns = it.getInt(ARG_COLUMNS, 2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOverviewBlockSmallImagesBinding.inflate(inflater, container, false)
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

        val imageSize = size / 5
        // a block that takes the whole row is as tall as it is wide: more headlines fit
        for (story in stories.take(if (columns == 1) MAX_HEADLINES_WIDE else MAX_HEADLINES)) {
            val row = LinearLayout(requireContext())
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL

            val imagePath = story.getMedia()?.firstOrNull()?.getBitmapPath(ImageSize.SMALL_48)
            if (imagePath != null) {
                val image = SmartImageViewDl(requireContext())
                image.layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
                image.useMtsCrop(true)
                image.setUrl(imagePath, true)
                row.addView(image)
            }

            val headline = TextView(requireContext())
            headline.text = story.title
            headline.maxLines = 2
            headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            headline.setPadding(imageSize / 8, 0, 0, 0)
            row.addView(headline)

            binding.headlinesLayout.addView(row)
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
        const val ARG_COLUMNS = "columns"
        private const val MAX_HEADLINES = 3
        private const val MAX_HEADLINES_WIDE = 5

        /**
         * @param size Width and height in pixels.
         * @param pubId Publication ID.
         * @param columns 2: the block shares its row of the home screen, 1: it takes the whole row.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(size: Int, pubId: String, columns: Int) = OverviewBlock_SmallImages().apply {
            arguments = Bundle().apply {
                putInt(ARG_SIZE, size)
                putString(ARG_PUB_ID, pubId)
                putInt(ARG_COLUMNS, columns)
            }
        }
    }
}
