/*
 * Binds the ViewPager pager and the TextView storyError from the activity_story layout to final
 * fields. inflate builds the tree and calls bind, which finds both views below the root, casts the
 * root to ConstraintLayout and constructs the binding. A missing view produces a
 * NullPointerException naming its id.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.quavazo.mynews360.R;

/**
 * A {@link ViewBinding} implementation for the {@code activity_story} layout file.
 */
public final class ActivityStoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final TextView storyError;

    private ActivityStoryBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager pager,
            @NonNull TextView storyError) {
        this.rootView = rootView;
        this.pager = pager;
        this.storyError = storyError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent only provides layout params; with attachToParent true,
        // the addView below attaches the root and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_story, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStoryBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run pager first, then storyError. A failed one breaks out with id still set, so
        // if pager is missing, storyError is not searched and pager is reported.
        missingId: {
            id = R.id.pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.storyError;
            TextView storyError = ViewBindings.findChildViewById(rootView, id);
            if (storyError == null) {
                break missingId;
            }

            return new ActivityStoryBinding((ConstraintLayout) rootView, pager, storyError);
        }
        // getResourceName renders the failing id as package:type/name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
