/*
 * Wraps the fragment_story_image layout: a FrameLayout root with a SmartImageViewDl under ID
 * storyImage and a TextView under ID txtCount. Instances come only from bind, called directly or
 * through either inflate overload. bind returns a binding only when both views are found under the
 * root, and getRoot hands back that FrameLayout.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.SmartImageViewDl;

public final class FragmentStoryImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartImageViewDl storyImage;

  @NonNull
  public final TextView txtCount;

  private FragmentStoryImageBinding(@NonNull FrameLayout rootView,
      @NonNull SmartImageViewDl storyImage, @NonNull TextView txtCount) {
    this.rootView = rootView;
    this.storyImage = storyImage;
    this.txtCount = txtCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added to parent in the
    // next step, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_story_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // If storyImage is found but txtCount is not, id holds R.id.txtCount at the break, and that
    // resource name ends the exception message.
    missingId: {
      id = R.id.storyImage;
      SmartImageViewDl storyImage = ViewBindings.findChildViewById(rootView, id);
      if (storyImage == null) {
        break missingId;
      }

      id = R.id.txtCount;
      TextView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      return new FragmentStoryImageBinding((FrameLayout) rootView, storyImage, txtCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
