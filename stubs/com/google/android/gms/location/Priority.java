package com.google.android.gms.location;

/** Stand-in for Google Play services' location Priority: the one priority the app asks for. */
public final class Priority {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
}
