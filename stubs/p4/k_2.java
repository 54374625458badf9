package p4;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' PolylineOptions: colour, width in pixels and the points in order. */
public final class k_2 {
    public final List<LatLng> points = new ArrayList<>();
    public int color = 0xFF000000;
    public float width = 10f;

    public k_2 d(int argb) {
        color = argb;
        return this;
    }

    public k_2 p(float pixels) {
        width = pixels;
        return this;
    }

    public k_2 a(LatLng point) {
        points.add(point);
        return this;
    }
}
