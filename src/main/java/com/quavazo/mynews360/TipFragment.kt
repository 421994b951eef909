/*
 * Shows one tip image in a pager page, with its accessibility text, both picked from the TipType
 * the fragment was built with. newInstance stores the type in the arguments bundle, onCreate reads
 * it back, and onViewCreated maps it to a drawable and a string through two matching when blocks.
 * The view binding exists only between onCreateView and onDestroyView.
 */
package com.quavazo.mynews360

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.quavazo.mynews360.databinding.FragmentTipBinding

class TipFragment : Fragment() {
    private var _binding: FragmentTipBinding? = null
    /**
     * Non-null access to the binding, valid only while the view exists, from onCreateView until
     * onDestroyView clears it.
     */
    private val binding get() = _binding!!
    /**
     * Each constant selects one image and one description in onViewCreated; the Int value is not
     * read here.
     */
    enum class TipType(val value: Int) {
        MTS_WELCOME       (1),
        MTS_FIND_TEAMS    (2),
        MTS_NOTIFICATIONS (4),

        MN360_WELCOME       (5),
        MN360_SETTINGS      (6),
        MN360_NOTIFICATIONS (7),
    }

    /**
     * Stays null when no arguments bundle was set, and onViewCreated then shows no image and the
     * generic "App usage tip" text.
     */
    private var type: TipType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getSerializable("tip_type") as TipType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from staying reachable; the next
        // onCreateView inflates a fresh one.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.tipImage.setImageDrawable(when (type) {
            TipType.MTS_WELCOME       -> resources.getDrawable(R.drawable.tips_mts_welcome, null)
            TipType.MTS_FIND_TEAMS    -> resources.getDrawable(R.drawable.tips_mts_find, null)
            TipType.MTS_NOTIFICATIONS -> resources.getDrawable(R.drawable.tips_mts_notes, null)

            TipType.MN360_WELCOME -> resources.getDrawable(R.drawable.tips_360_welcome, null)
            TipType.MN360_NOTIFICATIONS -> resources.getDrawable(R.drawable.tips_360_notifications, null)
            TipType.MN360_SETTINGS -> resources.getDrawable(R.drawable.tips_360_personalize, null)

            else -> null
        })
        // Keep this mapping in step with the image mapping above, so each description labels the
        // picture actually shown.
        binding.tipImage.contentDescription = when (type) {
            TipType.MTS_WELCOME       -> getString(R.string.tip_mts_welcome)
            TipType.MTS_FIND_TEAMS    -> getString(R.string.tip_mts_find)
            TipType.MTS_NOTIFICATIONS -> getString(R.string.tip_mts_notifications)

            TipType.MN360_WELCOME       -> getString(R.string.tip_mn360_welcome)
            TipType.MN360_NOTIFICATIONS -> getString(R.string.tip_mn360_notifications)
            TipType.MN360_SETTINGS      -> getString(R.string.tip_mn360_personalize)

            else -> "App usage tip"
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(type: TipType): TipFragment {
            val fragment = TipFragment()
            val args = Bundle()
            // Passing the type through arguments lets the framework recreate the fragment with the
            // same tip.
            args.putSerializable("tip_type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
