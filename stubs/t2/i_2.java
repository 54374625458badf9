package t2;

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
public class i_2 extends FrameLayout {
    private d_2 listener;
    private String adUnitId;
    private boolean destroyed;
    public g_2 request;
    public boolean paused;

    public i_2(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    /** The banner takes the size's height. */
    public void setAdSize(h_2 size) {
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the request; the listener hears o() on the main thread. */
    public void b(g_2 request) {
        this.request = request;
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.o();
            }
        });
    }

    /** Pauses: a still banner has nothing to stop but the flag. */
    public void c() {
        paused = true;
    }

    /** Resumes. */
    public void d() {
        paused = false;
    }

    /** Destroys: later loads do nothing. */
    public void a() {
        destroyed = true;
    }
}
