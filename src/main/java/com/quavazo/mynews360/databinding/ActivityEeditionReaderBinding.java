/*
 * Binds the twenty id-tagged views of the activity_eedition_reader layout, among them a page
 * pager, section tabs, three SmartImageView fields, tip images with their overlay, and progress
 * and debug views, to final fields. inflate builds the view tree and defers to bind, which looks
 * each view up by id in declaration order, stops at the first one that is absent and reports its
 * resource name in a NullPointerException. Only when every lookup succeeds does bind cast the root
 * to ConstraintLayout and call the private constructor, so a returned binding never holds a null
 * view.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.SmartImageView;

/**
 * A {@link ViewBinding} implementation for the {@code activity_eedition_reader} layout file.
 */
public final class ActivityEeditionReaderBinding implements ViewBinding {
    /**
     * Value of getRoot; it is typed ConstraintLayout only because bind casts to it, and that cast
     * throws ClassCastException for any other root type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View background;

    @NonNull
    public final SmartImageView calendarBtn;

    @NonNull
    public final TextView debugInfo;

    @NonNull
    public final ImageView doubleTapTip;

    @NonNull
    public final SmartImageView galleryBtn;

    /**
     * Guidelines draw nothing; they are positioning anchors inside the ConstraintLayout, so moving
     * one shifts the views constrained to it.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    /**
     * Filled from the constructor parameter leftNotReadingAreaView; the view's id is
     * R.id.leftPageChangeBar.
     */
    @NonNull
    public final View leftPageChangeBar;

    @NonNull
    public final ImageView navTip;

    @NonNull
    public final ImageView pageNotAvailable;

    @NonNull
    public final ViewPager2 pagesViewPager;

    @NonNull
    public final ImageView pinchZoomTip;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Filled from the constructor parameter rightNotReadingAreaView; the view's id is
     * R.id.rightPageChangeBar.
     */
    @NonNull
    public final View rightPageChangeBar;

    /**
     * This binding makes no connection between the tab layout and pagesViewPager.
     */
    @NonNull
    public final TabLayout sectionTabLayout;

    @NonNull
    public final SmartImageView storiesBtn;

    @NonNull
    public final ImageView swipeTip;

    /**
     * A ConstraintLayout Group draws nothing itself; its visibility and elevation are applied to
     * the views it references.
     */
    @NonNull
    public final Group tipsOverlay;

    @NonNull
    public final View tipsOverlayBg;

    /**
     * The parameters leftNotReadingAreaView and rightNotReadingAreaView fill the fields
     * leftPageChangeBar and rightPageChangeBar. bind passes the views found under those two ids in
     * exactly these positions, so the argument order at the call site has to match this parameter
     * list.
     */
    private ActivityEeditionReaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull View background, @NonNull SmartImageView calendarBtn,
            @NonNull TextView debugInfo, @NonNull ImageView doubleTapTip,
            @NonNull SmartImageView galleryBtn, @NonNull Guideline guideline,
            @NonNull Guideline guideline2, @NonNull Guideline guideline3,
            @NonNull View leftNotReadingAreaView, @NonNull ImageView navTip,
            @NonNull ImageView pageNotAvailable, @NonNull ViewPager2 pagesViewPager,
            @NonNull ImageView pinchZoomTip, @NonNull ProgressBar progressBar,
            @NonNull View rightNotReadingAreaView, @NonNull TabLayout sectionTabLayout,
            @NonNull SmartImageView storiesBtn, @NonNull ImageView swipeTip,
            @NonNull Group tipsOverlay, @NonNull View tipsOverlayBg) {
        this.rootView = rootView;
        this.background = background;
        this.calendarBtn = calendarBtn;
        this.debugInfo = debugInfo;
        this.doubleTapTip = doubleTapTip;
        this.galleryBtn = galleryBtn;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.leftPageChangeBar = leftNotReadingAreaView;
        this.navTip = navTip;
        this.pageNotAvailable = pageNotAvailable;
        this.pagesViewPager = pagesViewPager;
        this.pinchZoomTip = pinchZoomTip;
        this.progressBar = progressBar;
        this.rightPageChangeBar = rightNotReadingAreaView;
        this.sectionTabLayout = sectionTabLayout;
        this.storiesBtn = storiesBtn;
        this.swipeTip = swipeTip;
        this.tipsOverlay = tipsOverlay;
        this.tipsOverlayBg = tipsOverlayBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEeditionReaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-derived layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEeditionReaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true: the inflater only borrows
        // parent's layout params, and the explicit addView does the attaching. A null parent with
        // attachToParent true makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_eedition_reader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEeditionReaderBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still naming the view being
        // sought. findChildViewById searches below the root, not the root itself. The order
        // decides which id is reported: with both navTip and swipeTip absent, the message names
        // navTip and swipeTip is never searched.
        missingId: {
            id = R.id.background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.calendarBtn;
            SmartImageView calendarBtn = ViewBindings.findChildViewById(rootView, id);
            if (calendarBtn == null) {
                break missingId;
            }

            id = R.id.debugInfo;
            TextView debugInfo = ViewBindings.findChildViewById(rootView, id);
            if (debugInfo == null) {
                break missingId;
            }

            id = R.id.doubleTapTip;
            ImageView doubleTapTip = ViewBindings.findChildViewById(rootView, id);
            if (doubleTapTip == null) {
                break missingId;
            }

            id = R.id.galleryBtn;
            SmartImageView galleryBtn = ViewBindings.findChildViewById(rootView, id);
            if (galleryBtn == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.leftPageChangeBar;
            // The local uses the constructor's parameter name, but the id is leftPageChangeBar,
            // the same as the field it ends up in.
            View leftNotReadingAreaView = ViewBindings.findChildViewById(rootView, id);
            if (leftNotReadingAreaView == null) {
                break missingId;
            }

            id = R.id.navTip;
            ImageView navTip = ViewBindings.findChildViewById(rootView, id);
            if (navTip == null) {
                break missingId;
            }

            id = R.id.pageNotAvailable;
            ImageView pageNotAvailable = ViewBindings.findChildViewById(rootView, id);
            if (pageNotAvailable == null) {
                break missingId;
            }

            id = R.id.pagesViewPager;
            ViewPager2 pagesViewPager = ViewBindings.findChildViewById(rootView, id);
            if (pagesViewPager == null) {
                break missingId;
            }

            id = R.id.pinchZoomTip;
            ImageView pinchZoomTip = ViewBindings.findChildViewById(rootView, id);
            if (pinchZoomTip == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rightPageChangeBar;
            View rightNotReadingAreaView = ViewBindings.findChildViewById(rootView, id);
            if (rightNotReadingAreaView == null) {
                break missingId;
            }

            id = R.id.sectionTabLayout;
            TabLayout sectionTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (sectionTabLayout == null) {
                break missingId;
            }

            id = R.id.storiesBtn;
            SmartImageView storiesBtn = ViewBindings.findChildViewById(rootView, id);
            if (storiesBtn == null) {
                break missingId;
            }

            id = R.id.swipeTip;
            ImageView swipeTip = ViewBindings.findChildViewById(rootView, id);
            if (swipeTip == null) {
                break missingId;
            }

            id = R.id.tipsOverlay;
            Group tipsOverlay = ViewBindings.findChildViewById(rootView, id);
            if (tipsOverlay == null) {
                break missingId;
            }

            id = R.id.tipsOverlayBg;
            View tipsOverlayBg = ViewBindings.findChildViewById(rootView, id);
            if (tipsOverlayBg == null) {
                break missingId;
            }

            // Several neighbouring arguments share a type, so a change in order would still
            // compile. For example, swapping guideline and guideline2, or the two page-change
            // bars, would bind the wrong views without any error.
            return new ActivityEeditionReaderBinding((ConstraintLayout) rootView, background,
                    calendarBtn, debugInfo, doubleTapTip, galleryBtn, guideline, guideline2,
                    guideline3, leftNotReadingAreaView, navTip, pageNotAvailable, pagesViewPager,
                    pinchZoomTip, progressBar, rightNotReadingAreaView, sectionTabLayout,
                    storiesBtn, swipeTip, tipsOverlay, tipsOverlayBg);
        }
        // Reachable only through a break; getResourceName yields the package:type/name string of
        // the last id tried, which becomes the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
