package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdError (an ad service that is not rebuilt); the stand-in ads never fail,
 * so it holds nothing.
 */
public class AdError {
}
