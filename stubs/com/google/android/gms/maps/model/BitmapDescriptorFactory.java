package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import co.talnedex.App;

/**
 * Stand-in for Google Maps' BitmapDescriptorFactory: makes marker icons. Each icon owns its bitmap, so callers may recycle the bitmap they passed in.
 */
public final class BitmapDescriptorFactory {
    private static BitmapDescriptor defaultMarker;

    /**
     * Draws the drawable at its own size, so bitmap and vector drawables both work.
     */
    public static BitmapDescriptor fromResource(int resId) {
        Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /**
     * A red dot with a white rim, 16 dp across, made once.
     */
    public static synchronized BitmapDescriptor defaultMarker() {
        if (defaultMarker == null) {
            int size = (int) (16 * App.getAppContext().getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.RED);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2, paint);
            defaultMarker = new BitmapDescriptor(bitmap);
        }
        return defaultMarker;
    }
}
