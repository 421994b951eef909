/*
 * Builds a fixed 300 by 250 dip block that hosts one ad banner among the story items. The
 * constructor reads the ad configuration once. inflate wraps a banner built from that
 * configuration in a sized LinearLayout. getView inflates on the first request and returns the
 * same view after that. The ad listener switches the banner's visibility when loading finishes, so
 * a failed request collapses it.
 */
package com.quavazo.mynews360.logic.categoryBlocks.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.quavazo.mynews360.logic.Ad;
import com.quavazo.mynews360.logic.AdSettings;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.logic.categoryBlocks.StoryItem;

public class StoryAd extends StoryItem {
    protected static final String TAG = ":StoryBlockAd:";

    /**
     * Null when AdSettings returns no ad configuration; inflate then stores an empty container and
     * no ad request is made.
     */
    protected Ad _intervalAd = null;
    protected int _adInterval = 0;

    public StoryAd(Context context) {
        super(new Dimensions(Device.getDIPInt(300), Device.getDIPInt(250)));
        _context = context;
        _intervalAd = AdSettings.getCategoryList(null);
        if (_intervalAd != null) {
            // Read only when an ad exists; otherwise it stays 0.
            _adInterval = AdSettings.getItemsPerAdInCategoryList();
        }
    }

    @Override
    public int storiesConsumed() {
        // The ad holds no story, so it reports zero, while the story items report one when they
        // hold a story.
        return 0;
    }
    @Override
    public void update() {
    }

    @Override
    public void inflate() {
        LinearLayout setup = new LinearLayout(_context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                _layoutDims.getWidth(), _layoutDims.getHeight());
        if (_useLayoutWeight) {
            lp.weight = _layoutWeight;
        }
        setup.setLayoutParams(lp);

        // May return null; the sized, empty layout is still stored as the view, so getView never
        // returns null.
        AdManagerAdView intervalAd = annoyUserWithIntervalAd();
        if (intervalAd != null) {
            setup.addView(intervalAd);
        }

        _inflated = setup;
    }

    private AdManagerAdView annoyUserWithIntervalAd() {
        if (_intervalAd == null)
            return null;

        final AdManagerAdView intervalAd = new AdManagerAdView(_context);

        intervalAd.setAdUnitId(_intervalAd.getUnitId());
        intervalAd.setAdSizes(_intervalAd.getSize());

        intervalAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Utils.log_d(TAG, "Failed to load Category Interval Ad; error: " + error.getCode(), false);
                // GONE rather than INVISIBLE, so a failed banner takes no space inside its
                // container.
                intervalAd.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                Utils.log_d(TAG, "Category Interval Ad Loaded", false);
                intervalAd.setVisibility(View.VISIBLE);
            }
        });
        ((Activity)_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                intervalAd.loadAd(_intervalAd.getRequest());
            }
        });
        return intervalAd;
    }

    @Override
    public ViewGroup getView() {
        if (_inflated == null) {
            inflate();
        }
        return _inflated;
    }
}
