package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Google Play services' LocationResult: the latest location. */
public final class LocationResult {
    private final Location location;

    public LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
