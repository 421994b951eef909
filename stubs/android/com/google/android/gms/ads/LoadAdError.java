/* Stand-in for Google Mobile Ads' LoadAdError (ad service), see README. */
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int _code;

    public LoadAdError(int code) {
        _code = code;
    }

    public int getCode() {
        return _code;
    }
}
