package f3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import t2.g_2;
import t2.l_2;

/**
 * Stand-in for AdMob's InterstitialAd (an ad service that is not rebuilt): loads succeed, and the
 * ad is a full-screen dialog with the word "Ad" and a close button.
 */
public class a_2 {
    private l_2 callback;

    /** Loads; the load callback hears b(ad) on the main thread. */
    public static void b(Context context, String adUnitId, g_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    /** Sets the callback that hears e() when the ad shows and b() when it is closed. */
    public void c(l_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.YELLOW);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setTextSize(48);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        final l_2 shown = callback;
        dialog.setOnDismissListener(d -> {
            if (shown != null) {
                shown.b();
            }
        });
        dialog.show();
        if (shown != null) {
            shown.e();
        }
    }
}
