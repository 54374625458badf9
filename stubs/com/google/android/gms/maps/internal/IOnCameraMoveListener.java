package com.google.android.gms.maps.internal;

/** Stand-in for Google Maps' camera-move relay base. */
public abstract class IOnCameraMoveListener {
    public abstract void onCameraMove();
}
