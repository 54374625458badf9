package a3;

import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for AdMob's internal ad request (an ad service that is not rebuilt): what the loaders
 * receive, the network extras keyed by adapter class.
 */
public class i3_2 {
    public final Map<Class<?>, Bundle> extras;

    public i3_2(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }
}
