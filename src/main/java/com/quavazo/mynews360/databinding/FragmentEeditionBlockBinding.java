/*
 * Wraps the fragment_eedition_block layout. It inflates the layout or takes a root that is already
 * inflated, finds the blockTitle TextView and the image and lock ImageViews under it, and keeps
 * them in final fields beside the ConstraintLayout root. The constructor is private, so callers go
 * through inflate or bind. Both inflate overloads end in bind, so a binding is only built once all
 * three views are found.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;

public final class FragmentEeditionBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView blockTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView lock;

  private FragmentEeditionBlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView blockTitle, @NonNull ImageView image, @NonNull ImageView lock) {
    this.rootView = rootView;
    this.blockTitle = blockTitle;
    this.image = image;
    this.lock = lock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEeditionBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEeditionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so parent only supplies layout parameters; the root is
    // attached by hand below.
    View root = inflater.inflate(R.layout.fragment_eedition_block, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEeditionBlockBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the view that failed. For
    // example, with blockTitle found and image absent, id is R.id.image.
    missingId: {
      id = R.id.blockTitle;
      TextView blockTitle = ViewBindings.findChildViewById(rootView, id);
      if (blockTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentEeditionBlockBinding((ConstraintLayout) rootView, blockTitle, image, lock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
