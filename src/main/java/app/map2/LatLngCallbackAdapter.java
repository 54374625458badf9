/*
 * Forwards each map click and its LatLng to the listener given at construction; the map argument
 * is not kept.
 */
package app.map2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IOnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCallbackAdapter extends IOnMapClickListener {
   public final GoogleMap.OnMapClickListener callback;

   public LatLngCallbackAdapter(GoogleMap map, GoogleMap.OnMapClickListener cb) {
      callback = cb;
   }

   public final void onMapClick(LatLng latLng) {
      callback.onMapClick(latLng);
   }
}
