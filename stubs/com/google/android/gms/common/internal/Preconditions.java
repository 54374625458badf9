package com.google.android.gms.common.internal;

/** Stand-in for Google Play services' preconditions helper: null checks that return their argument. */
public final class Preconditions {
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
