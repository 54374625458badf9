package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for AppLovin's privacy settings (an ad service that is not rebuilt): it keeps the two
 * choices for this process.
 */
public class AppLovinPrivacySettings {
    public static boolean doNotSell;
    public static boolean hasUserConsent;

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }
}
