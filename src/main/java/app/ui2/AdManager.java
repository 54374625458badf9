/*
 * Manages AdMob ads for an activity: an adaptive banner placed into a container view and a
 * full-screen interstitial called the popup. The popup side is static: createPopupManager stores a
 * manager on the MapController singleton for non-pro users, loadPopup fills that manager's popup
 * field asynchronously, and showPopup displays it, so showPopup shows nothing until a load has
 * succeeded. The banner side is per instance: the two-argument constructor calls loadBanner, whose
 * listener moves the view into the container and updates bannerLoaded and bannerLoading. Both
 * paths check SDKInterface gates (CanShowPop, CanShowBanner) before showing or loading.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkRemoteConf;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.UUID;

import app.map.MapController;

public class AdManager {
    /**
     * Static, so it covers every manager; set by the show callback and checked by displayPopup
     * before any other show.
     */
    public static boolean pageShown;
    /**
     * True only after a successful banner load; removeBanner clears it.
     */
    public boolean bannerLoaded;
    /**
     * True from the loadAd call until the listener reports success or failure, or removeBanner
     * resets it.
     */
    public boolean bannerLoading;
    public AdView banner;
    public final Activity activity;
    public ViewGroup container;
    /**
     * The loaded interstitial, or null before a load succeeds and after it is dismissed or fails
     * to show.
     */
    public InterstitialAd popup;

    /**
     * Popup-only manager: no container is set and no banner is loaded.
     */
    public AdManager(Activity activity) {
        this.bannerLoaded = false;
        this.bannerLoading = false;
        this.activity = activity;
    }

    /**
     * Starts a banner load at once, so the container is assigned before loadBanner runs.
     */
    public AdManager(Activity activity, ViewGroup container) {
        this.bannerLoaded = false;
        this.bannerLoading = false;
        this.activity = activity;
        this.container = container;
        this.loadBanner();
    }

    /**
     * A null bundle gives a plain request; otherwise the bundle is attached as AdMob network
     * extras, which is how the collapsible options reach the adapter.
     */
    public static AdRequest buildBannerRequest(final Bundle bundle) {
        if (bundle == null) {
            return new AdRequest.Builder().build();
        }
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
    }

    /**
     * Ad-free users get no popupAdManager, so loadPopup and showPopup return early for them.
     */
    public static void createPopupManager(final Activity activity) {
        if (!MapController.getInstance().isPro()) {
            MapController.getInstance().popupAdManager = new AdManager(activity);
        }
    }

    /**
     * Checks in order: nothing loaded, an interstitial already shown, then the SDK's gate; any one
     * of them stops the show.
     */
    public final void displayPopup() {
        if (this.popup == null) {
            return;
        }
        if (AdManager.pageShown) {
            Log.d("ADMOB", "========== ALREADY displayed pop!");
            return;
        }
        if (!SDKInterface.GetInstance().CanShowPop()) {
            Log.d("ADMOB", "========== NOT HIT pop!");
            return;
        }
        this.popup.show(this.activity);
    }

    public static void loadPopup() {
        if (MapController.getInstance().isPro()) {
            return;
        }
        final AdManager popupAdManager = MapController.getInstance().popupAdManager;
        if (popupAdManager == null) {
            return;
        }
        Log.d("ADMOB", "========== loading pop");
        // The callbacks write to the captured manager, even if MapController has since been given
        // another one.
        InterstitialAd.load(popupAdManager.activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(final LoadAdError error) {
                Log.d("ADMOB", "========== load pop FAILED:" + error.getMessage());
            }

            @Override
            public void onAdLoaded(final InterstitialAd ad) {
                Log.d("ADMOB", "========== load pop SUCC!");
                // Storing the ad on the captured manager is what lets displayPopup show it later.
                popupAdManager.popup = ad;
                popupAdManager.popup.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Clearing after dismissal means each loaded ad is shown at most once;
                        // another loadPopup call is needed before the next show.
                        popupAdManager.popup = null;
                    }

                    @Override public void onAdFailedToShowFullScreenContent(final AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        popupAdManager.popup = null;
                    }

                    @Override public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        AdManager.pageShown = true;
                    }
                });
            }
        });
    }

    /**
     * Reads the manager before the pro check; either a pro user or a missing manager ends the call
     * without showing.
     */
    public static void showPopup() {
        final AdManager popupAdManager = MapController.getInstance().popupAdManager;
        if (MapController.getInstance().isPro()) {
            return;
        }
        if (popupAdManager == null) {
            return;
        }
        popupAdManager.displayPopup();
    }

    /**
     * removeBanner also resets both banner flags; the interstitial is only dropped by reference
     * here.
     */
    public void destroy() {
        this.removeBanner();
        if (this.popup != null) {
            this.popup = null;
        }
    }

    /**
     * Width in dp is pixels divided by density, capped at 1200 and truncated to int: 1080 px at
     * density 2.75 gives 392.7 dp, so width 392; 2560 px at density 2.0 gives 1280 dp, so 1200.
     */
    public final AdSize getAdSize() {
        final DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        final float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        if (widthDp > 1200.0f) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this.activity, 1200);
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this.activity, (int)widthDp);
    }

    public boolean isBannerLoaded() {
        return this.bannerLoaded;
    }

    public boolean isBannerLoading() {
        return this.bannerLoading;
    }

    /**
     * When the SDK says no, returns before creating a banner, leaving banner and both flags as
     * they were.
     */
    public final void loadBanner() {
        if (!SDKInterface.GetInstance().CanShowBanner()) {
            Log.d("ADMOB", "========== NOT HIT banner!");
            return;
        }
        this.banner = new AdView(this.activity);
        // Keeps focus from reaching the ad's child views.
        this.banner.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.banner.setAdListener(new AdListener() {
            @Override public void onAdFailedToLoad(final LoadAdError error) {
                Log.d("ADMOB", "========== load banner FAILED!");
                AdManager.this.bannerLoading = false;
            }

            @Override public void onAdLoaded() {
                Log.d("ADMOB", "========== load banner SUCC!");
                // The banner may have been cleared by removeBanner before the load finished; then
                // nothing is attached and only bannerLoading is reset.
                if (AdManager.this.banner != null) {
                    // Detaching from any old parent first avoids the IllegalStateException addView
                    // throws for a view that already has a parent.
                    final ViewGroup viewGroup = (ViewGroup)AdManager.this.banner.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(AdManager.this.banner);
                    }
                    AdManager.this.container.removeAllViews();
                    AdManager.this.container.addView(AdManager.this.banner);
                    // The container stays shown only after a successful load.
                    AdManager.this.container.setVisibility(View.VISIBLE);
                    AdManager.this.bannerLoaded = true;
                }
                AdManager.this.bannerLoading = false;
            }
        });
        final SdkRemoteConf remoteConf = SDKInterface.GetInstance().GetRemoteConf();
        // AdView needs its size and ad unit id set before loadAd, so both are set ahead of the
        // request below.
        this.banner.setAdSize(this.getAdSize());
        final int admobBannerPop = remoteConf.admobBannerPop;
        Bundle bundle;
        // Ask for a collapsible banner anchored at the bottom when the remote config enables it
        if (admobBannerPop > 0) {
            bundle = new Bundle();
            bundle.putString("collapsible", "bottom");
            // A fresh random id is generated for each collapsible request.
            bundle.putString("collapsible_request_id", UUID.randomUUID().toString());
        }
        else {
            bundle = null;
        }
        Log.d("ADMOB", "========== loading banner");
        // Set just before loadAd, so the listener's reset always comes after it.
        this.bannerLoading = true;
        this.banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        this.banner.loadAd(buildBannerRequest(bundle));
    }

    public void pauseBanner() {
        if (this.banner != null) {
            this.banner.pause();
        }
    }

    /**
     * With no banner, only the two flags are reset.
     */
    public final void removeBanner() {
        if (this.banner != null) {
            final ViewGroup viewGroup = (ViewGroup)this.banner.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.banner);
            }
            this.container.removeAllViews();
            this.container.setVisibility(View.GONE);
            // Destroying releases the AdView; nulling the field makes a late onAdLoaded skip
            // attaching it.
            this.banner.destroy();
            this.banner = null;
        }
        this.bannerLoaded = false;
        this.bannerLoading = false;
    }

    public void resumeBanner() {
        if (this.banner != null) {
            this.banner.resume();
        }
    }
}
