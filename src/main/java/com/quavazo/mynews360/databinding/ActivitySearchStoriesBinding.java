/*
 * Wraps the root of the activity_search_stories layout and exposes no child views. inflate builds
 * the tree and bind only checks the root and casts it to ConstraintLayout before constructing the
 * binding.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quavazo.mynews360.R;

/**
 * A {@link ViewBinding} implementation for the {@code activity_search_stories} layout file.
 */
public final class ActivitySearchStoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivitySearchStoriesBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchStoriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchStoriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_search_stories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchStoriesBinding bind(@NonNull View rootView) {
        // Because no child views are looked up, this check is the only validation: a null argument
        // fails here with the message rootView, and a root that is not a ConstraintLayout fails at
        // the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivitySearchStoriesBinding((ConstraintLayout) rootView);
    }
}
