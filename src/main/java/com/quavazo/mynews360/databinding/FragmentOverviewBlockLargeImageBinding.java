/*
 * Holds the views of the fragment_overview_block__large_image layout under a FrameLayout root: two
 * LinearLayouts (headlinesLayout and itemWrapper), a navTitle TextView, a navTitleWrapper
 * RelativeLayout and a storyimage SmartImageViewDl. Both inflate overloads lead to bind, which
 * looks up the five views in a fixed order and builds the binding only when every lookup succeeds.
 * The public fields are final, so a binding points at the same views for its whole life.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.SmartImageViewDl;

public final class FragmentOverviewBlockLargeImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout headlinesLayout;

  @NonNull
  public final LinearLayout itemWrapper;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final RelativeLayout navTitleWrapper;

  /**
   * The view found under storyimage must be a SmartImageViewDl, or the assignment in bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final SmartImageViewDl storyimage;

  private FragmentOverviewBlockLargeImageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout headlinesLayout, @NonNull LinearLayout itemWrapper,
      @NonNull TextView navTitle, @NonNull RelativeLayout navTitleWrapper,
      @NonNull SmartImageViewDl storyimage) {
    this.rootView = rootView;
    this.headlinesLayout = headlinesLayout;
    this.itemWrapper = itemWrapper;
    this.navTitle = navTitle;
    this.navTitleWrapper = navTitleWrapper;
    this.storyimage = storyimage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverviewBlockLargeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverviewBlockLargeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached even when a parent is given, so addView below is the only
    // place it gets attached.
    View root = inflater.inflate(R.layout.fragment_overview_block__large_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverviewBlockLargeImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run headlinesLayout, itemWrapper, navTitle, navTitleWrapper, storyimage. If the
    // first two are present and navTitle is absent, id is R.id.navTitle when control leaves the
    // block, and the last two views are never searched.
    missingId: {
      id = R.id.headlinesLayout;
      LinearLayout headlinesLayout = ViewBindings.findChildViewById(rootView, id);
      if (headlinesLayout == null) {
        break missingId;
      }

      id = R.id.itemWrapper;
      LinearLayout itemWrapper = ViewBindings.findChildViewById(rootView, id);
      if (itemWrapper == null) {
        break missingId;
      }

      id = R.id.navTitle;
      TextView navTitle = ViewBindings.findChildViewById(rootView, id);
      if (navTitle == null) {
        break missingId;
      }

      id = R.id.navTitleWrapper;
      RelativeLayout navTitleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (navTitleWrapper == null) {
        break missingId;
      }

      id = R.id.storyimage;
      SmartImageViewDl storyimage = ViewBindings.findChildViewById(rootView, id);
      if (storyimage == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast.
      return new FragmentOverviewBlockLargeImageBinding((FrameLayout) rootView, headlinesLayout,
          itemWrapper, navTitle, navTitleWrapper, storyimage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
