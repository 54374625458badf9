package com.google.android.gms.location;

import android.app.Activity;

/** Stand-in for Google Play services' LocationServices: hands out a client over the system LocationManager. */
public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
