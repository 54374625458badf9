package icon;

import android.graphics.Bitmap;

/**
 * A marker image: the bitmap a map marker is drawn with.
 */
public final class ShipIcon {
    private final Bitmap bitmap;

    public ShipIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
