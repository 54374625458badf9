package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' LatLngBounds: a is the southwest corner, b the northeast corner. */
public final class LatLngBounds {
    public final LatLng a;
    public final LatLng b;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        a = southwest;
        b = northeast;
    }
}
