package com.google.android.gms.ads.initialization;

/**
 * Stand-in for AdMob's adapter status (an ad service that is not rebuilt): a description and the
 * time in ms that the adapter took to start.
 */
public class AdapterStatus {
    private final String description;
    private final int latency;

    public AdapterStatus(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String getDescription() {
        return description;
    }

    /** The latency in ms. */
    public int getLatency() {
        return latency;
    }
}
