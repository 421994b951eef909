/*
 * Shows one pager position of the e-edition reader. It looks up its Page in EEditionReaderActivity
 * by the index argument, and a null page means an ad position. Factory builds the view model from
 * that page or, for an ad position, from the current interstitial ad. The view model publishes the
 * PDF file, the page links and the ad view as LiveData, which is observed for as long as the view
 * lives. The zoom centre and scale are stored in the view model when the view goes, so a recreated
 * view reopens at the same spot. Use newInstance, so that the index and publication id arguments
 * exist.
 */
package com.quavazo.mynews360

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory
import com.quavazo.mynews360.api.Page
import com.quavazo.mynews360.databinding.EEditionPageFragmentBinding
import com.quavazo.mynews360.logic.Ad
import com.quavazo.mynews360.logic.AdSettings
import com.quavazo.mynews360.logic.PdfiumDecoder
import com.quavazo.mynews360.logic.PdfiumRegionDecoder
import com.quavazo.mynews360.viewmodel.EEditionPageViewModel

import java.io.File

//////////////////////////////////////////////////////////////////////////////////
//
// One page of the e-edition reader: the page's PDF with its link hotspots, or an
// interstitial ad page
//
//////////////////////////////////////////////////////////////////////////////////
class EEditionPageFragment : Fragment() {
    private var _binding: EEditionPageFragmentBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * The lambda runs on the first access of viewModel and needs the fragment attached to an
     * EEditionReaderActivity; later accesses reuse the same model.
     */
    private val viewModel: EEditionPageViewModel by viewModels {
        val index = requireArguments().getInt(ARG_INDEX)
        val page = (requireActivity() as EEditionReaderActivity).getPage(index)
        // An interstitial is fetched only for an ad position (a null page); a real page is given
        // no ad.
        Factory(requireActivity().application, index, requireArguments().getString(ARG_PUBLICATION_ID, ""), page,
            if (page == null) AdSettings.getInterstitial(null) else null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EEditionPageFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the view's lifecycle stops the callbacks when the view is destroyed, and
        // they are attached again for the next view.
        viewModel.pdf.observe(viewLifecycleOwner) { showPdf(it) }
        viewModel.pageLinks.observe(viewLifecycleOwner) {
            binding.pdfView.pageLinks = it
            binding.pdfView.invalidate()
        }
        viewModel.ad.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            // The ad view belongs to the view model and outlives this root. onDestroyView
            // therefore detaches it from the old root, because a view that still has a parent
            // cannot be added to a new one.
            binding.root.addView(it)
        }
    }

    override fun onDestroyView() {
        // These are read before the binding is cleared below.
        viewModel.center = binding.pdfView.center
        viewModel.scale = binding.pdfView.scale
        viewModel.ad.value?.let { binding.root.removeView(it) }
        _binding = null
        super.onDestroyView()
    }

    private fun showPdf(file: File?) {
        binding.progressBar.visibility = View.GONE
        // A null file means the page's PDF could not be obtained.
        if (file == null) {
            binding.pageNotAvailable.visibility = View.VISIBLE
            return
        }

        // rendered at the e-edition's dpi; the PDF holds the one page
        val scale = MyNewsApp.getEeditionDPI() / 72f
        binding.pdfView.setBitmapDecoderFactory(DecoderFactory { PdfiumDecoder(0, file, scale) })
        binding.pdfView.setRegionDecoderFactory(DecoderFactory { PdfiumRegionDecoder(0, file, scale) })
        val center = viewModel.center
        // A saved centre restores the earlier zoom and position with no rotation; without one, the
        // view opens at its default fit.
        if (center != null) {
            binding.pdfView.setImage(ImageSource.uri(Uri.fromFile(file)), ImageViewState(viewModel.scale, center, 0))
        } else {
            binding.pdfView.setImage(ImageSource.uri(Uri.fromFile(file)))
        }
    }

    private class Factory(val app: Application, val index: Int, val publicationId: String, val page: Page?, val interstitialAd: Ad?) :
        ViewModelProvider.Factory {
        /**
         * Whatever class is asked for, the factory returns an EEditionPageViewModel, hence the
         * unchecked cast.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            EEditionPageViewModel(app, index, publicationId, page, interstitialAd, false) as T
    }

    companion object {
        private const val ARG_INDEX = "index"
        private const val ARG_PUBLICATION_ID = "publicationId"

        @JvmStatic
        fun newInstance(index: Int, publicationId: String): EEditionPageFragment {
            val fragment = EEditionPageFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_INDEX, index)
            bundle.putString(ARG_PUBLICATION_ID, publicationId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
