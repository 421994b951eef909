package com.quavazo.mynews360

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quavazo.mynews360.databinding.FragmentHomeScreenPhotoBlockBinding

/**
 * Block opening the portal's photos, shown with a picture.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
open class HomeScreenPhotoBlockFragment : HomeScreenFragment() {
    // View binding.
    private var _binding: FragmentHomeScreenPhotoBlockBinding? = null
    private val binding get() = _binding!!

    private var image: Bitmap? = null       // Picture of the block, if any.
    private var data: Bundle? = null        // Data to pass to delegate when clicked.
    private var height: Int = 0             // Height in pixels.
    private var width: Int = 0              // Width in pixels.

    protected open val layout = R.layout.fragment_home_screen_photo_block
    protected open val title = R.string.Photos

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            image = it.getParcelable(ARG_IMAGE)
            data = it.getBundle(ARG_DATA)
            height = it.getInt(ARG_HEIGHT)
            width = it.getInt(ARG_WIDTH)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeScreenPhotoBlockBinding.bind(inflater.inflate(layout, container, false))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.layoutParams = LinearLayout.LayoutParams(width, height)

        binding.blockTitle.setText(title)
        image?.let { binding.image.setImageBitmap(it) }

        view.setOnClickListener {
            listener?.onBlockClicked(data ?: Bundle())
        }
    }

    /**
     * Creates new instances of this fragment.
     */
    companion object {
        const val ARG_IMAGE = "image"
        const val ARG_DATA = "data"

        /**
         * @param image Picture of the block, if any.
         * @param height Height in pixels.
         * @param width Width in pixels.
         * @param data What the block opens, passed to the delegate when clicked.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(image: Bitmap?, height: Int, width: Int, data: Bundle) =
                HomeScreenPhotoBlockFragment().apply { arguments = arguments(image, height, width, data) }

        internal fun arguments(image: Bitmap?, height: Int, width: Int, data: Bundle) = Bundle().apply {
            putParcelable(ARG_IMAGE, image)
            putInt(HomeScreenFragment.ARG_HEIGHT, height)
            putInt(HomeScreenFragment.ARG_WIDTH, width)
            putBundle(ARG_DATA, data)
        }
    }
}
