package com.quavazo.mynews360

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.quavazo.mynews360.api.FrontPage
import com.quavazo.mynews360.databinding.FragmentEeditionBlockBinding
import com.quavazo.mynews360.logic.TopCrop
import com.quavazo.mynews360.logic.User

/**
 * Modular block encapsulating a Grandstand Homepage Object.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
@Suppress("unused")
class EEditionBlockFragment : HomeScreenFragment() {
    // View binding.
    private var _binding: FragmentEeditionBlockBinding? = null
    /**
     * Valid only between onCreateView and onDetach; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    // Storyboard related variables.
    private var height: Int = 0         // Height in pixels.
    private var width: Int = 0          // Width in pixels.
    /**
     * Nullable because neither the saved state nor the arguments are guaranteed to hold an id.
     */
    private var publicationId: String? = ""      // Publication ID.
    private var title = ""              // Text to show on the block.
    private var pubLatestRundate = ""           // Publication Latest Rundate

    /**
     * Called when the EEdition Block Fragment is being created.
     * Reads the arguments passed to the fragment.
     *
     * @param savedInstanceState Previously saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the arguments passed to this fragment.
        arguments?.let {
            // For the publication id, saved state wins over arguments: after recreation a missing
            // saved id gives an empty id rather than falling back to the argument.
            height = it.getInt(ARG_HEIGHT)
            width = it.getInt(ARG_WIDTH)
            title = it.getString(ARG_TITLE, "")
            // NOTE: Persist the publication id when orientation changes.
            publicationId = savedInstanceState?.getString(ARG_PUB_ID, "") ?: it.getString(ARG_PUB_ID)
            pubLatestRundate = it.getString(ARG_PUB_RUNDATE, "")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEeditionBlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        _binding = null
    }

    /**
     * Adjust the view's layout parameters.
     * Set the block title and load the front page image.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Apply the measurements passed in to this function.
        view.layoutParams = LinearLayout.LayoutParams(width, height)

        // Set the block text.
        binding.blockTitle.text = title


        // The front page image is chosen by publication and rundate, then cropped from the top to
        // fill the block.
        Glide.with(this)
                .load(FrontPage.getUrl(publicationId, pubLatestRundate))
                .transform(TopCrop())
                .into(binding.image)

        // The lock is only ever hidden here, never shown again; onResume repeats this check so a
        // subscription gained while away takes effect on return.
        if (User.hasSubscription(publicationId)) {
            binding.lock.visibility = View.GONE
        }

        // Add a click listener to the block view.
        view.setOnClickListener {
            // Passes the id and rundate unchanged; the listener decides what the click does.
            listener?.onEEditionBlockClicked(publicationId, pubLatestRundate)
        }
    }

    /**
     * Save the current state of this fragment.
     *
     * @param savedInstanceState Fragment's saved instance state.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // Saves the argument value, not the field; both hold the same id, since the field only
        // ever comes from the arguments or earlier saved state.
        savedInstanceState.putString(ARG_PUB_ID, arguments?.getString(ARG_PUB_ID))

    }

    /**
     * Hide the lock if the user now has a subscription.
     */
    override fun onResume() {
        super.onResume()

        // Re-checked on every return to this screen, as the subscription may have changed
        // meanwhile.
        if (User.hasSubscription(publicationId)) {
            binding.lock.visibility = View.GONE
        }
    }


    /**
     * Creates new instances of this fragment.
     */
    companion object {

        // Define bundle argument keys.
        const val ARG_TITLE = "title"
        const val ARG_PUB_ID = "pub_id"
        const val ARG_PUB_RUNDATE = "pub_latest_rundate"
        const val ARG_HEIGHT = "height"
        const val ARG_WIDTH = "width"

        /**
         * Used to instantiate a new instance of this fragment.
         *
         * @param title Text to show on the block view.
         * @param pubId Publication ID.
         * @param pubLatestRundate Publication Latest Rundate.
         * @param height Height in pixels.
         * @param width Width in pixels.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(title: String, pubId: String, pubLatestRundate: String, height: Int, width: Int) =
                EEditionBlockFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_TITLE, title)
                        putString(ARG_PUB_ID, pubId)
                        putString(ARG_PUB_RUNDATE, pubLatestRundate)
                        putInt(ARG_HEIGHT, height)
                        putInt(ARG_WIDTH, width)
                    }
                }

    }
}
