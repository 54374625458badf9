package k4;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import icon.ShipIcon;

/** Stand-in for Google Maps' marker delegate: the state of one marker on a GoogleMap, which Marker forwards to. */
public final class d_2 {
    public final GoogleMap map;
    public LatLng position;
    public String title;
    public String snippet;
    public Object tag;
    public ShipIcon icon;
    public float anchorU;
    public float anchorV;
    public float rotation;
    public float zIndex;
    public boolean draggable;

    public d_2(GoogleMap map, p4.h_2 options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
        zIndex = options.zIndex;
        draggable = options.draggable;
    }
}
