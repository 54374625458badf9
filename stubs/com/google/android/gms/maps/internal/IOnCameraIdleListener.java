package com.google.android.gms.maps.internal;

/** Stand-in for Google Maps' camera-idle relay base. */
public abstract class IOnCameraIdleListener {
    public abstract void onCameraIdle();
}
