/*
 * Binds the fragment_trending_news layout: a ConstraintLayout root holding a header TextView, a
 * headlineList LinearLayout and an imagesViewPager ViewPager2. The inflate overloads inflate
 * without attaching, attach to parent only on request, and pass the root to bind. bind looks up
 * the three views in order and calls the private constructor only when all are present, so each
 * public field is set once and is never null on a returned binding.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quavazo.mynews360.R;

public final class FragmentTrendingNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout headlineList;

  @NonNull
  public final ViewPager2 imagesViewPager;

  private FragmentTrendingNewsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull LinearLayout headlineList, @NonNull ViewPager2 imagesViewPager) {
    this.rootView = rootView;
    this.header = header;
    this.headlineList = headlineList;
    this.imagesViewPager = imagesViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only for layout parameters; attaching waits for the check
    // below.
    View root = inflater.inflate(R.layout.fragment_trending_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingNewsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The order is header, headlineList, imagesViewPager. If only imagesViewPager is absent, id
    // ends as R.id.imagesViewPager and the message names it.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headlineList;
      LinearLayout headlineList = ViewBindings.findChildViewById(rootView, id);
      if (headlineList == null) {
        break missingId;
      }

      id = R.id.imagesViewPager;
      ViewPager2 imagesViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imagesViewPager == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a ConstraintLayout.
      return new FragmentTrendingNewsBinding((ConstraintLayout) rootView, header, headlineList,
          imagesViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
