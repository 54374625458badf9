package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' VisibleRegion: latLngBounds holds the bounds of the map's view. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds bounds) {
        latLngBounds = bounds;
    }
}
