/*
 * View binding for the trending news headline layout. bind looks up the divider and headline views
 * under a root and keeps them with it, and inflate adds the layout to a given parent, then binds
 * against that parent. Callers then reach the two views through the final fields.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;

public final class TrendingNewsHeadlineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView headline;

  private TrendingNewsHeadlineBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull TextView headline) {
    this.rootView = rootView;
    this.divider = divider;
    this.headline = headline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout's root is a <merge>: its views go straight into the parent.
  @NonNull
  public static TrendingNewsHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout has no root of its own to return, so it needs a parent to inflate into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.trending_news_headline, parent);
    // The parent becomes the binding's root, so getRoot returns the caller's own container.
    return bind(parent);
  }

  @NonNull
  public static TrendingNewsHeadlineBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each lookup first sets id, so a break leaves id naming the missing view; a successful bind
    // returns inside the block.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      return new TrendingNewsHeadlineBinding(rootView, divider, headline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
