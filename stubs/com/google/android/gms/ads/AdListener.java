package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (an ad service that is not rebuilt): told of a failed load and of
 * a loaded ad.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
