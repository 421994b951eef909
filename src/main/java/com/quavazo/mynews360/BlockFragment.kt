package com.quavazo.mynews360

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.quavazo.mynews360.databinding.FragmentBlockBinding
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Utils
import com.quavazo.mynews360.mtsapi.Sport
import java.util.Locale

/**
 * Modular block representing a portal category, a perk, or something else.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
@Suppress("unused")
class BlockFragment : HomeScreenFragment() {
    // View binding.
    private var _binding: FragmentBlockBinding? = null
    /**
     * Valid only between onCreateView and onDetach; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun getTrackingName(): GTracker =
        GTracker.doNotUseThis("NoTracky!")

    // Storyboard related variables.
    private var count: Int = 0              // Count of all stories in the category.
    private var data: Bundle? = null        // Data to pass to delegate when clicked.
    private var height: Int = 0             // Height in pixels.
    private var width: Int = 0              // Width in pixels.
    private var title: String = ""          // Text to show on the block.

    private var blockType: BlockType = BlockType.CATEGORY

    private var itemId: Long = -1L

    /**
     * Called when the BlockFragment is being created.
     * Reads the arguments passed to the fragment.
     *
     * @param savedInstanceState Previously saved state. Unused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the arguments passed to the fragment.
        arguments?.let {
            // The content of the data bundle is
            // different depending on the assigned content.
            data = it.getBundle(ARG_DATA)

            count = it.getInt(ARG_COUNT)
            height = it.getInt(ARG_HEIGHT)
            width = it.getInt(ARG_WIDTH)

            title = it.getString(ARG_TITLE, "")
            // The cast requires ARG_TYPE in the arguments; newInstance always puts it.
            blockType = it.getSerializable(ARG_TYPE) as BlockType
            // -1 means no item; newInstance stores -1 when itemId is null.
            itemId = it.getLong(ARG_ID)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = FragmentBlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        _binding = null
    }

    /**
     * Adjust the view's layout parameters.
     * Show and adjust story count if greater than zero.
     * Set the block (category) title.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Show the story count for this category, if any.
        if (count > 0) {
            binding.counter.text = count.toString()
            binding.counter.visibility = View.VISIBLE
        }

        // Width and height are raw pixels, as passed to newInstance.
        val bp = LinearLayout.LayoutParams(width, height)

        // Only in the sports picker: each block takes half of the parent's spare space by weight,
        // plus right and bottom spacing between blocks.
        if (activity is SportsSelectViewActivity) {
            // weight is important
            bp.weight = 0.5F
            bp.rightMargin = resources.getDimension(R.dimen.home_screen_block_spacing).toInt()
            bp.bottomMargin = resources.getDimension(R.dimen.home_screen_block_spacing).toInt()

        }

        view.layoutParams = bp



        // Set the category name.
        binding.blockTitle.text = title

        // Any id of 0 or above is a real item, and -1 falls through to the generic image. For
        // non-sport types the id must match an entry in MyNewsApp.NavItems, since first() throws
        // otherwise.
        if (itemId  > -1L) {
            if (blockType == BlockType.SPORT) {
                // itemId refers to Sport in this case - NOT a categoryID

                val sport: Sport? = Sport.getSportsList().firstOrNull{ it.sportId == itemId }

                val drawId: Int =
                    if (sport != null) {
                        // Drawable name built from the sport, e.g. "Ice Hockey" becomes
                        // "sport_ice_hockey".
                        val drawStr = "sport_".plus(sport.internalName.lowercase(Locale.getDefault()).replace(" ", "_"))
                        Utils.getDrawableId(drawStr)
                    } else {
                        -1
                    }

                // An id not above -1 counts as no drawable, and the generic sport image is used
                // instead.
                Glide.with(this)
                    .load(
                        if (drawId > -1) drawId
                        else Utils.getDrawableId("sport_generic")
                    )
                    .into(binding.image)
            } else {
                // Get the icon from navItem related to the category ID...

                val navItem = MyNewsApp.NavItems.first { item -> item.id == itemId }
                val iconPath = navItem.iconPath
                // A blank icon path falls back to the drawable named after the title.
                if (iconPath.isNotBlank()) {
                    // Load the image.
                    Glide.with(this)
                        .load(iconPath).into(binding.image)
                } else {
                    loadGenericCategoryImage()
                }
            }
        } else {
            loadGenericCategoryImage() // Maybe a Weather or "My Page" block
        }

        // Add a click listener to the block view.
        view.setOnClickListener {
            // The block does not interpret data itself; the listener decides what a click does.
            listener?.onBlockClicked(data!!)
        }

    }

    /**
     * Picks a bundled drawable by title: the app-specific name if the lowercase title is a key in
     * the map, else the title itself, lowercased with spaces as underscores. An unmapped "My Page"
     * becomes "my_page".
     */
    private fun loadGenericCategoryImage() {
        // Map the title to an app-specific name, if one is defined.
        var itemName: String? = title
        val appSpecificTitles = MyNewsApp.hmAppSpecificNaveItemTitles
        if (appSpecificTitles != null && appSpecificTitles.containsKey(title.lowercase(Locale.getDefault()))) {
            itemName = appSpecificTitles[title.lowercase(Locale.getDefault())]
        }

        // Skips loading once the fragment has no view, where the binding could not be used.
        if (view != null) {
            Glide.with(this)
                    .load( Utils.getDrawableId(itemName?.lowercase(Locale.getDefault())?.replace(" ", "_")))
                    .into(binding.image)
        }
    }


    /**
     * Creates new instances of this fragment.
     */
    companion object {

        // Bundle argument identifiers.
        const val ARG_DATA = "data"
        const val ARG_COUNT = "count"
        const val ARG_HEIGHT = "height"
        const val ARG_WIDTH = "width"
        const val ARG_TITLE = "title"
        const val ARG_TYPE = "type"
        const val ARG_ID = "item_id"

        /**
         * Used to instantiate a new instance of this fragment.
         *
         * @param title Text to show on the fragment's block view.
         * @param height Height in pixels.
         * @param width Width in pixels.
         * @param count Story count for the category indicated by the fragment's block view.
         * @param data Category ID, story ID, URL, or other data to indicate how the category
         * block view should function.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(
                title: String, height: Int, width: Int,
                count: Int, data: Bundle?, type: BlockType, itemId: Long?
        ) = BlockFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putInt(ARG_HEIGHT, height)
                putInt(ARG_WIDTH, width)
                putInt(ARG_COUNT, count)
                putBundle(ARG_DATA, data)
                putSerializable(ARG_TYPE, type)
                // A null itemId is stored as -1, the "no item" value checked in onViewCreated.
                putLong(ARG_ID, itemId ?: -1)
            }
        }

    }
}
