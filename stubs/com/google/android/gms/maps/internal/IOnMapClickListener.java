package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' map-click relay base. */
public abstract class IOnMapClickListener {
    public abstract void onMapClick(LatLng latLng);
}
