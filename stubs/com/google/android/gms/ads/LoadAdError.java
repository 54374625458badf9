package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's LoadAdError (an ad service that is not rebuilt): a message.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
