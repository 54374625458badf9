package a3;

import com.google.android.gms.internal.ads.wy;

/**
 * Stand-in for AdMob's flag store (an ad service that is not rebuilt): b(flag) reads the current
 * value of a flag, a com.google.android.gms.internal.ads.wy.
 */
public class b0_2 {
    private static final b0_2 INSTANCE = new b0_2();

    public static b0_2 c() {
        return INSTANCE;
    }

    public Object b(Object flag) {
        return ((wy) flag).e();
    }
}
