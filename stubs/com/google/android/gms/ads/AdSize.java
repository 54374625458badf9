package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for AdMob's AdSize (an ad service that is not rebuilt): a width and a height in dp.
 */
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner size: the given width, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Activity activity, int widthDp) {
        return new AdSize(widthDp, 50);
    }
}
