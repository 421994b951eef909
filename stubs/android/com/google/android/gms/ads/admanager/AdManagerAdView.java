/* Stand-in for Google Mobile Ads' AdManagerAdView (ad service), see README.
 * There is no ad server here: loadAd loads nothing and reports a failed load, with the no-fill error
 * code, to the AdListener (the one set when the report is delivered), posted on the main Looper. The
 * view stays empty. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
    private static final int ERROR_CODE_NO_FILL = 3;

    private String _adUnitId;
    private AdSize[] _adSizes;
    private AdListener _adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return _adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        _adSizes = adSizes;
    }

    public AdListener getAdListener() {
        return _adListener;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    // nothing loads here: there is nothing to release
    public void destroy() {
    }

    public void loadAd(AdManagerAdRequest request) {
        if (_adUnitId == null || _adSizes == null || _adSizes.length == 0) {
            throw new IllegalStateException("The ad unit id and ad size must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_adListener != null) {
                    _adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL));
                }
            }
        });
    }
}
