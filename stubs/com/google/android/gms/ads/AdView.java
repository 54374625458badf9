package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for AdMob's AdView (an ad service that is not rebuilt): a banner that shows the word
 * "Ad" on a yellow ground. Loads succeed; once destroyed it loads no more. It keeps the last
 * request it was given.
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;
    private boolean destroyed;
    public AdRequest request;
    public boolean paused;

    public AdView(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The banner takes the size's height. */
    public void setAdSize(AdSize size) {
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the request; the listener hears onAdLoaded() on the main thread. */
    public void loadAd(AdRequest request) {
        this.request = request;
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** Pauses: a still banner has nothing to stop but the flag. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Later loads do nothing. */
    public void destroy() {
        destroyed = true;
    }
}
