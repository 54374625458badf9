package t2;

import android.app.Activity;

/**
 * Stand-in for AdMob's AdSize (an ad service that is not rebuilt): a width and a height in dp.
 */
public class h_2 {
    public final int width;
    public final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner size: the given width, 50 dp high. */
    public static h_2 a(Activity activity, int widthDp) {
        return new h_2(widthDp, 50);
    }
}
