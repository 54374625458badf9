package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdFormat (an ad service that is not rebuilt): an opaque value that the
 * loaders pass on.
 */
public class AdFormat {
}
