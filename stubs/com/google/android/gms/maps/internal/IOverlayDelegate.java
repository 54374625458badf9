package com.google.android.gms.maps.internal;

/** Stand-in for Google Maps' overlay delegate type (opaque). */
public interface IOverlayDelegate {
}
