package p4;

import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for Google Maps' VisibleRegion: e holds the bounds of the map's view. */
public final class s_2 {
    public final LatLngBounds e;

    public s_2(LatLngBounds bounds) {
        e = bounds;
    }
}
