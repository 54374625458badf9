package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import a3.i3_2;
import app.ads2.RewardedAdCallback;

/**
 * Stand-in for AdMob's rewarded interstitial ad (an ad service that is not rebuilt): d(...) must
 * be called on the main thread, as the service asks; the load succeeds and this ad, holding the
 * request, is reported on the main thread.
 */
public class ah0 {
    public final Context context;
    public final String adUnitId;
    public i3_2 request;

    public ah0(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void d(i3_2 request, RewardedAdCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("load must be called on the main thread");
        }
        this.request = request;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(this));
    }
}
