package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback: receives the map once its view exists. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
