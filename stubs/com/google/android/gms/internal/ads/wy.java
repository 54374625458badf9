package com.google.android.gms.internal.ads;

/**
 * Stand-in for AdMob's remote flags (an ad service that is not rebuilt): a flag with a value that
 * no server changes here. j and vw.Fb are the two flags that gate AdLoader's executor path; both
 * are false unless a test sets value.
 */
public class wy {
    public static final wy j = new wy(false);

    public Object value;

    public wy(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
