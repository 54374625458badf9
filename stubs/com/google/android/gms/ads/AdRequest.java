package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import a3.i3_2;

/**
 * Stand-in for AdMob's AdRequest (an ad service that is not rebuilt): it holds the network extras
 * that its builder was given.
 */
public class AdRequest {
    private final i3_2 request;

    AdRequest(Map<Class<?>, Bundle> extras) {
        request = new i3_2(extras);
    }

    /** The internal request that the loaders receive. */
    public i3_2 toInternalRequest() {
        return request;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /** Keeps the extras for an adapter class. */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(extras));
        }
    }
}
