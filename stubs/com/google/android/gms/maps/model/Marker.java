/*
 * Forwards each getter and setter to the shared MarkerDelegate and asks its map to redraw only
 * after icon, position, rotation and zIndex changes; title, snippet and tag changes redraw
 * nothing.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.internal.MarkerDelegate;

/**
 * Stand-in for Google Maps' Marker: a handle on a MarkerDelegate. Setters redraw the map.
 * Two handles on the same delegate are equal.
 */
public final class Marker {
    private final MarkerDelegate delegate;

    public Marker(MarkerDelegate delegate) {
        this.delegate = delegate;
    }

    public LatLng getPosition() {
        return delegate.position;
    }

    public String getSnippet() {
        return delegate.snippet;
    }

    public Object getTag() {
        return delegate.tag;
    }

    public String getTitle() {
        return delegate.title;
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            delegate.map.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return delegate.map.getInfoWindowMarker() == delegate;
    }

    public void remove() {
        delegate.map.remove(delegate);
    }

    public void setIcon(BitmapDescriptor icon) {
        delegate.icon = icon;
        delegate.map.redraw();
    }

    public void setPosition(LatLng position) {
        delegate.position = position;
        delegate.map.redraw();
    }

    public void setRotation(float rotation) {
        delegate.rotation = rotation;
        delegate.map.redraw();
    }

    public void setSnippet(String snippet) {
        delegate.snippet = snippet;
    }

    public void setTag(Object tag) {
        delegate.tag = tag;
    }

    public void setTitle(String title) {
        delegate.title = title;
    }

    public void setZIndex(float zIndex) {
        delegate.zIndex = zIndex;
        delegate.map.redraw();
    }

    /** Shows the info window, built afresh from the current title and snippet. */
    public void showInfoWindow() {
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
