package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;

import a3.i3_2;
import app.ads.AdCallback;

/**
 * Stand-in for AdMob's ad loader (an ad service that is not rebuilt): a load succeeds and the
 * loader itself, holding what it was given, is reported on the main thread as the ad.
 */
public class rd0 {
    public final Context context;
    public final AdFormat format;
    public final i3_2 request;
    public final String adUnitId;

    public rd0(Context context, AdFormat format, i3_2 request, String adUnitId) {
        this.context = context;
        this.format = format;
        this.request = request;
        this.adUnitId = adUnitId;
    }

    public void b(AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(this));
    }
}
