// Stand-in for Google Mobile Ads (not served here): a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The height of a standard banner, in dp. */
    private static final int BANNER_HEIGHT = 50;
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, of the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
