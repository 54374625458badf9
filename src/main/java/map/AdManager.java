package map;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

import app.map.MapController;
import co.talnedex.App;
import co.talnedex.sdk.SDKInterface;

/**
 * The app-open ad: on each return to the foreground, refresh() loads a full-screen ad and shows it
 * on the current activity when the SDK allows one. Pro users never see it.
 */
public class AdManager {
    public final Application application;

    public AdManager(Application application) {
        this.application = application;
    }

    public void refresh() {
        if (MapController.getInstance().isPro() || !SDKInterface.GetInstance().CanShowOpen()) {
            return;
        }
        Log.d("ADMOB", "========== loading open");
        InterstitialAd.load(application, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(final LoadAdError error) {
                Log.d("ADMOB", "========== load open FAILED:" + error.getMessage());
            }

            @Override
            public void onAdLoaded(final InterstitialAd ad) {
                // Shown on the activity that is current once the ad has loaded.
                WeakReference ref = App.getInstance().currentActivity;
                Activity activity = ref == null ? null : (Activity) ref.get();
                if (activity != null && !activity.isFinishing()) {
                    ad.show(activity);
                }
            }
        });
    }
}
