package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' CameraPosition: a is the target, b the zoom. */
public final class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }
}
