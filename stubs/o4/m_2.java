package o4;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' map-click relay base. */
public abstract class m_2 {
    public abstract void P4(LatLng latLng);
}
