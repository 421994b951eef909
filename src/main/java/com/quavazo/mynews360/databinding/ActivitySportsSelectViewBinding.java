/*
 * Binds llBlocks and scrollView from the activity_sports_select_view layout to final fields.
 * inflate creates the tree and passes its root to bind, which looks up both ids in order and
 * returns a binding only when both are found. Otherwise it throws a NullPointerException naming
 * the missing id.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;

/**
 * A {@link ViewBinding} implementation for the {@code activity_sports_select_view} layout file.
 */
public final class ActivitySportsSelectViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout llBlocks;

    @NonNull
    public final ScrollView scrollView;

    private ActivitySportsSelectViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout llBlocks, @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.llBlocks = llBlocks;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportsSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySportsSelectViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so parent only shapes the layout params; attachment
        // happens only through the addView below, which throws if parent is null.
        View root = inflater.inflate(R.layout.activity_sports_select_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySportsSelectViewBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so a break leaves it naming the view that could not
        // be found. For example, an absent scrollView ends the block with id equal to
        // R.id.scrollView.
        missingId: {
            id = R.id.llBlocks;
            LinearLayout llBlocks = ViewBindings.findChildViewById(rootView, id);
            if (llBlocks == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            return new ActivitySportsSelectViewBinding((ConstraintLayout) rootView, llBlocks,
                    scrollView);
        }
        // Reached only by a break; the resource name of the failing id makes the exception message
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
