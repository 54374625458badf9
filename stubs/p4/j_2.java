package p4;

import com.google.android.gms.maps.GoogleMap;

/** Stand-in for Google Maps' Polyline: a line that a GoogleMap draws; a() removes it. */
public final class j_2 {
    public final k_2 options;
    private final GoogleMap map;

    public j_2(GoogleMap map, k_2 options) {
        this.map = map;
        this.options = options;
    }

    public void a() {
        map.remove(this);
    }
}
