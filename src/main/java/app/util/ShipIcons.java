/*
 * Caches map marker bitmaps in a shared static map and resolves drawables and layouts by resource
 * name. registerIcons fills the map and has to run before getShipIcon can find anything; until
 * then getShipIcon returns the default marker. loadDrawable and getLayoutId look names up at
 * runtime through Resources.getIdentifier.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import co.findship.TalneDex.R;
import co.talnedex.App;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class ShipIcons {

    /**
     * Keyed by resource name without the .png suffix, matching the stripping getShipIcon does
     * before each lookup.
     */
    public static final Map<String, BitmapDescriptor> icons = new HashMap<>();

    public static int rgbToColor(final int rgb) {
        // Keeps the low 24 bits as red, green and blue and drops any alpha byte, so the result is
        // opaque, e.g. 0x80FF8000 gives 0xFFFF8000.
        final int r = (rgb & 0x00FF0000) >> 16;
        final int g = (rgb & 0x0000FF00) >> 8;
        final int b = (rgb & 0x000000FF);
        return Color.rgb(r, g, b);
    }

    public static BitmapDescriptor getShipIcon(final String name) {
        // Stripping .png lets "ship_5.png" and "ship_5" find the same entry; unregistered names
        // fall back to the default marker.
        final var iconName = name.replace(".png", "");
        final var icon = icons.get(iconName);
        return icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
    }

    public static Drawable getDrawable(final String name) {
        final Context context = App.getAppContext();
        return loadDrawable(context, name);
    }

    public static int getLayoutId(final Context context, final String name) {
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when no layout has that name.
        return resources.getIdentifier(name, "layout", context.getPackageName());
    }

    public static Drawable loadDrawable(final Context context, final String name) {
        // Null or empty names return null, as do names with no matching drawable or a lookup that
        // throws.
        if (name == null || name.isEmpty()) {
            return null;
        }
        final var drawableName = name.replace(".png", "");
        try {
            final Resources resources = context.getResources();
            final int id = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
            // An id of 0 means this package has no drawable with that name.
            if (id != 0) {
                return ContextCompat.getDrawable(context, id);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Calling this again replaces each entry with a new descriptor under the same key;
     * BitmapDescriptorFactory needs the maps SDK initialized before these calls.
     */
    public static void registerIcons() {
        icons.put("ship_4", BitmapDescriptorFactory.fromResource(R.drawable.ship_4));
        icons.put("ship_5", BitmapDescriptorFactory.fromResource(R.drawable.ship_5));
        icons.put("ship_6", BitmapDescriptorFactory.fromResource(R.drawable.ship_6));
        icons.put("ship_7", BitmapDescriptorFactory.fromResource(R.drawable.ship_7));
        icons.put("ship_8", BitmapDescriptorFactory.fromResource(R.drawable.ship_8));
        icons.put("ship_9", BitmapDescriptorFactory.fromResource(R.drawable.ship_9));
        icons.put("ship_10", BitmapDescriptorFactory.fromResource(R.drawable.ship_10));
        icons.put("ship_11", BitmapDescriptorFactory.fromResource(R.drawable.ship_11));
        icons.put("ship_12", BitmapDescriptorFactory.fromResource(R.drawable.ship_12));
        icons.put("ship_13", BitmapDescriptorFactory.fromResource(R.drawable.ship_13));
        icons.put("ship_14", BitmapDescriptorFactory.fromResource(R.drawable.ship_14));
        icons.put("ship_track", BitmapDescriptorFactory.fromResource(R.drawable.ship_track));
        icons.put("ship_stop", BitmapDescriptorFactory.fromResource(R.drawable.ship_stop));
        icons.put("track_arrow", BitmapDescriptorFactory.fromResource(R.drawable.track_arrow));
        icons.put("port_marker", BitmapDescriptorFactory.fromResource(R.drawable.port_marker));
        icons.put("ruler_marker", BitmapDescriptorFactory.fromResource(R.drawable.ruler_marker));
        icons.put("mile_marker", BitmapDescriptorFactory.fromResource(R.drawable.mile_marker));
    }

}
