package app.map2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Passes the received LatLng unchanged to the callback; the first constructor argument is not
 * kept.
 */
public final class LatLngCallbackAdapter extends o4.m_2 {
   public final GoogleMap.e_2 callback;

   public LatLngCallbackAdapter(GoogleMap cp, GoogleMap.e_2 cb) {
      callback = cb;
   }

   public final void P4(LatLng latLng) {
      callback.a(latLng);
   }
}
