package com.google.android.gms.dynamic;

/** Stand-in for Google Play services' wrapped-object type: an object handed across the maps delegates. */
public interface IObjectWrapper {
}
