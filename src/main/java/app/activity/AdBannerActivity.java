/*
 * Keeps at most one banner for a screen. reloadAd always removes the current banner first. It
 * builds a new one only when adAllowed is set, the user is not pro and the layout has an adLayout
 * view. Lifecycle callbacks drive it: a configuration change rebuilds the banner, pause pauses it,
 * destroy removes it, and resume either resumes a banner that is loaded or loading or reloads.
 */
package app.activity;

import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui2.AdManager;
import co.findship.TalneDex.R;

/**
 * Base for screens that may show a banner. adManager is non-null only while a banner is attached to
 * R.id.adLayout.
 */
public abstract class AdBannerActivity extends BaseActivity {
    public AdManager adManager;
    /**
     * Starts false, so reloadAd builds nothing until a subclass calls setAdAllowed(true).
     */
    public boolean adAllowed = false;

    public final void removeAd() {
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    public final void reloadAd() {
        removeAd();
        if (!adAllowed)
            return;
        if (mapController.isPro())
            return;

        ViewGroup adLayout = findViewById(R.id.adLayout);
        if (adLayout != null) {
            adManager = new AdManager(this, adLayout);
        }
    }

    public void setAdAllowed(boolean adAllowed) {
        // Only stores the flag. It takes effect at the next reloadAd, which onResume triggers when
        // no banner is held.
        this.adAllowed = adAllowed;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfigure) {
        super.onConfigurationChanged(newConfigure);
        reloadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pauseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who became pro while the screen was away loses any banner here, before the resume
        // path could revive it.
        if (mapController.isPro()) {
            removeAd();
            return;
        }

        if (adManager != null) {
            if (adManager.isBannerLoaded() || adManager.isBannerLoading()) {
                adManager.resumeBanner();
                return;
            }
        }

        reloadAd();
    }
}
