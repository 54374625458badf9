package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's flag registry (an ad service that is not rebuilt): Fb is a flag read
 * through a3.b0_2; a(Context) loads nothing, so the flags keep their values.
 */
public class vw {
    public static final wy Fb = new wy(false);

    public static void a(Context context) {
    }
}
