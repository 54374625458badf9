package t2;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import a3.i3_2;

/**
 * Stand-in for AdMob's AdRequest (an ad service that is not rebuilt): it holds the network extras
 * that its builder a_2 was given.
 */
public class g_2 {
    private final i3_2 request;

    g_2(Map<Class<?>, Bundle> extras) {
        request = new i3_2(extras);
    }

    /** The internal request that the loaders receive. */
    public i3_2 a() {
        return request;
    }

    /** Builds a g_2. */
    public static class a_2 {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /** Keeps the extras for an adapter class. */
        public a_2 c(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public g_2 k() {
            return new g_2(new HashMap<>(extras));
        }
    }
}
