package app.ads;

/**
 * Told by the ad loader when an ad has loaded, on the main thread.
 */
public interface AdCallback {
    void onAdLoaded(Object ad);
}
