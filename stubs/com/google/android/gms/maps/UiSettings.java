package com.google.android.gms.maps;

/** Stand-in for Google Maps' UiSettings: the map's five on-screen control flags (a..e), kept only. */
public final class UiSettings {
    private final boolean[] flags = new boolean[5];

    public void a(boolean enabled) {
        flags[0] = enabled;
    }

    public void b(boolean enabled) {
        flags[1] = enabled;
    }

    public void c(boolean enabled) {
        flags[2] = enabled;
    }

    public void d(boolean enabled) {
        flags[3] = enabled;
    }

    public void e(boolean enabled) {
        flags[4] = enabled;
    }
}
