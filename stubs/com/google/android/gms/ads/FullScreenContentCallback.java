package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's FullScreenContentCallback (an ad service that is not rebuilt): told when
 * the ad is dismissed, when it fails to show and when it is shown.
 */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
