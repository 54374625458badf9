package icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import co.talnedex.App;

import compat.ContextDrawables;

/**
 * Makes marker icons. Each icon owns its bitmap, so callers may recycle the bitmap they passed in.
 */
public final class IconFactory {
    private static ShipIcon defaultIcon;

    /**
     * Draws the drawable at its own size, so bitmap and vector drawables both work.
     */
    public static ShipIcon fromResource(int resId) {
        Drawable drawable = ContextDrawables.getDrawable(App.getAppContext(), resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return new ShipIcon(bitmap);
    }

    public static ShipIcon fromBitmap(Bitmap bitmap) {
        return new ShipIcon(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /**
     * A red dot with a white rim, 16 dp across, made once.
     */
    public static synchronized ShipIcon defaultIcon() {
        if (defaultIcon == null) {
            int size = (int) (16 * App.getAppContext().getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.RED);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2, paint);
            defaultIcon = new ShipIcon(bitmap);
        }
        return defaultIcon;
    }
}
