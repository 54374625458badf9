package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import y2.a_2;

/**
 * Stand-in for AdMob's MobileAds (an ad service that is not rebuilt): initialising completes at
 * once with one ready adapter, the stand-in itself.
 */
public class MobileAds {
    /** The global setting that c(boolean) turns on; the stand-in only keeps it. */
    public static boolean flag;

    /** Told when initialising has finished. */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    /** The state of each adapter after initialising, keyed by the adapter's class name. */
    public interface InitializationStatus {
        Map<String, a_2> a();
    }

    /** Initialises and calls the listener at once, on the calling thread. */
    public static void b(Context context, OnInitializationCompleteListener listener) {
        // The stand-in adapter needs no start-up, so its latency is 0.
        a_2 status = new a_2("Stand-in adapter, ready", 0);
        Map<String, a_2> map = Collections.singletonMap(MobileAds.class.getName(), status);
        listener.onInitializationComplete(() -> map);
    }

    public static void c(boolean value) {
        flag = value;
    }
}
