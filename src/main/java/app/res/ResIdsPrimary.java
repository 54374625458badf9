/*
 * Holds two integer resource id constants, assigned once in a static initializer.
 */
package app.res;

public abstract class ResIdsPrimary {
    public static final int firstResId;
    public static final int secondResId;

    static {
        firstResId = 2131034194;
        secondResId = 2131034195;
    }
}
