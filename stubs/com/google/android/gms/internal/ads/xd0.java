package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's error reporter (an ad service that is not rebuilt): it logs what it is
 * given instead of sending it.
 */
public class xd0 {
    private static final xd0 INSTANCE = new xd0();

    public static xd0 c(Context context) {
        return INSTANCE;
    }

    public void a(Throwable error, String label) {
        Log.e("Ads", label, error);
    }
}
