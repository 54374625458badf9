package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawable lookup by resource id.
 */
public final class ContextDrawables {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
