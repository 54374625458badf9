package com.google.android.gms.maps.model.internal;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Stand-in for Google Maps' marker delegate: the state of one marker on a GoogleMap, which Marker forwards to. */
public final class MarkerDelegate {
    public final GoogleMap map;
    public LatLng position;
    public String title;
    /**
     * Starts null, because these MarkerOptions carry no snippet, unlike the library's, whose
     * snippet a new marker takes on.
     */
    public String snippet;
    public Object tag;
    public BitmapDescriptor icon;
    public float anchorU;
    public float anchorV;
    public float rotation;
    public float zIndex;
    public boolean draggable;

    public MarkerDelegate(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
        zIndex = options.zIndex;
        draggable = options.draggable;
    }
}
