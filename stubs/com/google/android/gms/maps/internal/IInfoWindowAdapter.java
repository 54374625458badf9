package com.google.android.gms.maps.internal;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.internal.MarkerDelegate;

/** Stand-in for Google Maps' info-window relay base: the contents view, or the whole window, each wrapped. */
public abstract class IInfoWindowAdapter {
    public abstract IObjectWrapper getInfoContents(MarkerDelegate marker);

    public abstract IObjectWrapper getInfoWindow(MarkerDelegate marker);
}
