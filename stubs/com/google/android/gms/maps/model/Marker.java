package com.google.android.gms.maps.model;

import icon.ShipIcon;

/**
 * Stand-in for Google Maps' Marker: a handle on a marker delegate (k4.d_2). Setters redraw the map.
 * Two handles on the same delegate are equal.
 */
public final class Marker {
    private final k4.d_2 delegate;

    public Marker(k4.d_2 delegate) {
        this.delegate = delegate;
    }

    /** Position. */
    public LatLng a() {
        return delegate.position;
    }

    /** Snippet. */
    public String b() {
        return delegate.snippet;
    }

    /** Tag. */
    public Object c() {
        return delegate.tag;
    }

    /** Title. */
    public String d() {
        return delegate.title;
    }

    /** Hides the info window. */
    public void e() {
        if (f()) {
            delegate.map.showInfoWindow(null);
        }
    }

    /** Whether the info window is shown. */
    public boolean f() {
        return delegate.map.getInfoWindowMarker() == delegate;
    }

    /** Removes the marker. */
    public void g() {
        delegate.map.remove(delegate);
    }

    public void h(ShipIcon icon) {
        delegate.icon = icon;
        delegate.map.redraw();
    }

    public void i(LatLng position) {
        delegate.position = position;
        delegate.map.redraw();
    }

    public void j(float rotation) {
        delegate.rotation = rotation;
        delegate.map.redraw();
    }

    public void k(String snippet) {
        delegate.snippet = snippet;
    }

    public void l(Object tag) {
        delegate.tag = tag;
    }

    public void m(String title) {
        delegate.title = title;
    }

    public void n(float zIndex) {
        delegate.zIndex = zIndex;
        delegate.map.redraw();
    }

    /** Shows the info window, built afresh from the current title and snippet. */
    public void o() {
        delegate.map.showInfoWindow(delegate);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Marker && ((Marker) other).delegate == delegate;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
