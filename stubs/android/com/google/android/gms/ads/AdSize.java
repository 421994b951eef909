/* Stand-in for Google Mobile Ads' AdSize (ad service), see README. */
package com.google.android.gms.ads;

public final class AdSize {
    private final int _width;
    private final int _height;

    public AdSize(int width, int height) {
        _width = width;
        _height = height;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }
}
