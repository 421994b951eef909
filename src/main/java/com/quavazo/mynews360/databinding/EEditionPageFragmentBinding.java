/*
 * Binds four views of the e_edition_page_fragment layout, namely two EEditionPageImageView fields
 * (jpegView and pdfView), a pageNotAvailable image and a progress bar, under a FrameLayout root.
 * inflate creates the tree and defers to bind, which looks the views up in order and constructs
 * the binding only if all four exist. The first missing one is named in a NullPointerException,
 * and no partial binding is returned.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.EEditionPageImageView;

/**
 * A {@link ViewBinding} implementation for the {@code e_edition_page_fragment} layout file.
 */
public final class EEditionPageFragmentBinding implements ViewBinding {
    /**
     * Typed FrameLayout, unlike the ConstraintLayout roots of the other bindings; bind's cast
     * throws ClassCastException if the layout's root is anything else.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EEditionPageImageView jpegView;

    @NonNull
    public final ImageView pageNotAvailable;

    @NonNull
    public final EEditionPageImageView pdfView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * jpegView and pdfView share a type, so bind must pass them in this order; swapping them would
     * compile and bind each field to the other view.
     */
    private EEditionPageFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull EEditionPageImageView jpegView, @NonNull ImageView pageNotAvailable,
            @NonNull EEditionPageImageView pdfView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.jpegView = jpegView;
        this.pageNotAvailable = pageNotAvailable;
        this.pdfView = pdfView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EEditionPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EEditionPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; parent only supplies layout params, and
        // attaching is left to the addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.e_edition_page_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EEditionPageFragmentBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id holding the view being sought. With pdfView absent,
        // jpegView and pageNotAvailable are already found, progressBar is never searched, and
        // pdfView is reported.
        missingId: {
            id = R.id.jpegView;
            EEditionPageImageView jpegView = ViewBindings.findChildViewById(rootView, id);
            if (jpegView == null) {
                break missingId;
            }

            id = R.id.pageNotAvailable;
            ImageView pageNotAvailable = ViewBindings.findChildViewById(rootView, id);
            if (pageNotAvailable == null) {
                break missingId;
            }

            id = R.id.pdfView;
            EEditionPageImageView pdfView = ViewBindings.findChildViewById(rootView, id);
            if (pdfView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new EEditionPageFragmentBinding((FrameLayout) rootView, jpegView,
                    pageNotAvailable, pdfView, progressBar);
        }
        // getResourceName turns the last id tried into its package:type/name string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
