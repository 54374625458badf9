package app.ads2;

/**
 * Told by the rewarded ad when it has loaded, on the main thread.
 */
public interface RewardedAdCallback {
    void onAdLoaded(Object ad);
}
