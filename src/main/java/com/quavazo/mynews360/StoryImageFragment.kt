/*
 * Shows one image of a story, chosen by the story id and image index that newInstance stores in
 * the arguments. The story is looked up in the current story reader list each time the view is
 * created. The arguments survive the fragment being recreated, but the image comes from whatever
 * that list holds at that moment. The counter shows the 1-based index over the story's image
 * count.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.quavazo.mynews360.databinding.FragmentStoryImageBinding
import com.quavazo.mynews360.logic.ImageSize

//////////////////////////////////////////////////////////////////////////////////
//
// One image of a story of the story reader list, with its place among the
// story's images
//
//////////////////////////////////////////////////////////////////////////////////
class StoryImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentStoryImageBinding.inflate(inflater, container, false)
        val storyId = requireArguments().getString(ARG_STORY_ID)
        val position = requireArguments().getInt(ARG_POSITION)

        val media = MyNewsApp.getCurrentStoryReaderList().firstOrNull { it.getId() == storyId }?.getMedia()
        // A story missing from the list, or an index past the end, leaves the image unset. With
        // position 2 and the story missing, the counter reads "3 / 0".
        val image = media?.getOrNull(position)
        if (image != null) {
            binding.storyImage.setUrl(image.getBitmapPath(ImageSize.LARGE_144), true)
        }
        binding.txtCount.text = "${position + 1} / ${media?.size ?: 0}"
        return binding.root
    }

    companion object {
        private const val ARG_STORY_ID = "storyId"
        private const val ARG_POSITION = "position"

        @JvmStatic
        fun newInstance(storyId: String, position: Int): StoryImageFragment {
            val fragment = StoryImageFragment()
            val bundle = Bundle()
            bundle.putString(ARG_STORY_ID, storyId)
            bundle.putInt(ARG_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
