/*
 * Binds the fragment_storyreader layout, whose FrameLayout root must hold eleven views: a
 * ViewPager2, two SmartImageViews, five TextViews, a ConstraintLayout, a ScrollView and a WebView.
 * Either inflate overload inflates detached, optionally attaches the root to the given parent, and
 * calls bind. bind searches for the eleven views in declaration order and only then calls the
 * private constructor, so a returned binding never has an unset field.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.SmartImageView;

public final class FragmentStoryreaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 imagesPager;

  /**
   * This is a SmartImageView, not the SmartImageViewDl used by the other story bindings; the view
   * under ivShareBtn must be of this class.
   */
  @NonNull
  public final SmartImageView ivShareBtn;

  @NonNull
  public final SmartImageView playbtn;

  @NonNull
  public final TextView storyError;

  @NonNull
  public final ConstraintLayout storyLayout;

  @NonNull
  public final ScrollView storyScroll;

  @NonNull
  public final TextView tvByLine;

  @NonNull
  public final TextView tvNewsDate;

  @NonNull
  public final TextView tvNewsFragmentTitle;

  @NonNull
  public final TextView tvSummary;

  /**
   * The field is typed as the platform WebView; bind assigns whatever view has this ID to it, so a
   * different view class fails there with a ClassCastException.
   */
  @NonNull
  public final WebView wvNewsFragmentBody;

  private FragmentStoryreaderBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 imagesPager, @NonNull SmartImageView ivShareBtn,
      @NonNull SmartImageView playbtn, @NonNull TextView storyError,
      @NonNull ConstraintLayout storyLayout, @NonNull ScrollView storyScroll,
      @NonNull TextView tvByLine, @NonNull TextView tvNewsDate,
      @NonNull TextView tvNewsFragmentTitle, @NonNull TextView tvSummary,
      @NonNull WebView wvNewsFragmentBody) {
    this.rootView = rootView;
    this.imagesPager = imagesPager;
    this.ivShareBtn = ivShareBtn;
    this.playbtn = playbtn;
    this.storyError = storyError;
    this.storyLayout = storyLayout;
    this.storyScroll = storyScroll;
    this.tvByLine = tvByLine;
    this.tvNewsDate = tvNewsDate;
    this.tvNewsFragmentTitle = tvNewsFragmentTitle;
    this.tvSummary = tvSummary;
    this.wvNewsFragmentBody = wvNewsFragmentBody;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryreaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryreaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout parameters without adding it.
    View root = inflater.inflate(R.layout.fragment_storyreader, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryreaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The eleven lookups run in declaration order. If imagesPager through storyScroll are found
    // and tvByLine is absent, id is R.id.tvByLine at the break. The message then names tvByLine,
    // and the four later views are never searched.
    missingId: {
      id = R.id.imagesPager;
      ViewPager2 imagesPager = ViewBindings.findChildViewById(rootView, id);
      if (imagesPager == null) {
        break missingId;
      }

      id = R.id.ivShareBtn;
      SmartImageView ivShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivShareBtn == null) {
        break missingId;
      }

      id = R.id.playbtn;
      SmartImageView playbtn = ViewBindings.findChildViewById(rootView, id);
      if (playbtn == null) {
        break missingId;
      }

      id = R.id.storyError;
      TextView storyError = ViewBindings.findChildViewById(rootView, id);
      if (storyError == null) {
        break missingId;
      }

      id = R.id.storyLayout;
      ConstraintLayout storyLayout = ViewBindings.findChildViewById(rootView, id);
      if (storyLayout == null) {
        break missingId;
      }

      id = R.id.storyScroll;
      ScrollView storyScroll = ViewBindings.findChildViewById(rootView, id);
      if (storyScroll == null) {
        break missingId;
      }

      id = R.id.tvByLine;
      TextView tvByLine = ViewBindings.findChildViewById(rootView, id);
      if (tvByLine == null) {
        break missingId;
      }

      id = R.id.tvNewsDate;
      TextView tvNewsDate = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsDate == null) {
        break missingId;
      }

      id = R.id.tvNewsFragmentTitle;
      TextView tvNewsFragmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsFragmentTitle == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.wvNewsFragmentBody;
      WebView wvNewsFragmentBody = ViewBindings.findChildViewById(rootView, id);
      if (wvNewsFragmentBody == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout for this cast; its child views were checked above,
      // but the root's type was not.
      return new FragmentStoryreaderBinding((FrameLayout) rootView, imagesPager, ivShareBtn, playbtn,
          storyError, storyLayout, storyScroll, tvByLine, tvNewsDate, tvNewsFragmentTitle,
          tvSummary, wvNewsFragmentBody);
    }
    // getResourceName yields a qualified name of the form package:id/entry, which is appended to
    // the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
