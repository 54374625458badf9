package p4;

import com.google.android.gms.maps.model.LatLng;

import icon.ShipIcon;

/** Stand-in for Google Maps' MarkerOptions: every setter returns this. Anchor defaults to bottom centre. */
public final class h_2 {
    public LatLng position;
    public String title;
    public ShipIcon icon;
    public float anchorU = 0.5f;
    public float anchorV = 1f;
    public float rotation;
    public float zIndex;
    public boolean draggable;

    public h_2 s(LatLng latLng) {
        position = latLng;
        return this;
    }

    public h_2 a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public h_2 o(ShipIcon shipIcon) {
        icon = shipIcon;
        return this;
    }

    public h_2 v(float z) {
        zIndex = z;
        return this;
    }

    public h_2 u(String text) {
        title = text;
        return this;
    }

    public h_2 d(boolean yes) {
        draggable = yes;
        return this;
    }

    public h_2 t(float degrees) {
        rotation = degrees;
        return this;
    }
}
