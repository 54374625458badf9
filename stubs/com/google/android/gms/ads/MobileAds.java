package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for AdMob's MobileAds (an ad service that is not rebuilt): initialising completes at
 * once with one ready adapter, the stand-in itself.
 */
public class MobileAds {
    /** The stand-in only keeps this setting. */
    public static boolean appMuted;

    /** Told when initialising has finished. */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    /** The state of each adapter after initialising, keyed by the adapter's class name. */
    public interface InitializationStatus {
        Map<String, AdapterStatus> getAdapterStatusMap();
    }

    /** Initialises and calls the listener at once, on the calling thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The stand-in adapter needs no start-up, so its latency is 0.
        AdapterStatus status = new AdapterStatus("Stand-in adapter, ready", 0);
        Map<String, AdapterStatus> map = Collections.singletonMap(MobileAds.class.getName(), status);
        listener.onInitializationComplete(() -> map);
    }

    public static void setAppMuted(boolean value) {
        appMuted = value;
    }
}
