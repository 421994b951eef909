/*
 * Binds the fragment_trending_news_image layout, a FrameLayout root with one ImageView under ID
 * storyImage. Both inflate overloads lead to bind. bind either returns a binding holding that
 * ImageView or throws with the missing ID's resource name.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;

public final class FragmentTrendingNewsImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a plain ImageView, while the story-image binding types its storyImage as
   * SmartImageViewDl; both look up the same R.id.storyImage.
   */
  @NonNull
  public final ImageView storyImage;

  private FragmentTrendingNewsImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView storyImage) {
    this.rootView = rootView;
    this.storyImage = storyImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingNewsImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingNewsImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. When attachToParent is true it is added next, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.fragment_trending_news_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingNewsImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // There is a single lookup, so a failure always reports storyImage.
    missingId: {
      id = R.id.storyImage;
      ImageView storyImage = ViewBindings.findChildViewById(rootView, id);
      if (storyImage == null) {
        break missingId;
      }

      return new FragmentTrendingNewsImageBinding((FrameLayout) rootView, storyImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
