package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's own mediation adapter (an ad service that is not rebuilt): only its class
 * is used, as the key of a request's extras.
 */
public class AdMobAdapter {
}
