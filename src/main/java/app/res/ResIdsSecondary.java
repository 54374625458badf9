/*
 * Holds one integer resource id constant, assigned once in a static initializer.
 */
package app.res;

public abstract class ResIdsSecondary {
    public static final int resId;

    static {
        resId = 2131820833;
    }
}
