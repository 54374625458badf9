package app.map2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import o4.i0_2;

/**
 * Both methods wrap the delegate, hand it to the callback and pass the result through c4.d_2.G2.
 * The first constructor argument is ignored.
 */
public final class TileProviderAdapter extends i0_2 {
   public final GoogleMap.InfoWindowAdapter callback;

   public TileProviderAdapter(GoogleMap cameraPosition, GoogleMap.InfoWindowAdapter cb) {
      callback = cb;
   }

   @Override
   public final c4.b_2 q(k4.d_2 delegate) {
      Marker wrapped = new Marker(delegate);
      return c4.d_2.G2(callback.a(wrapped));
   }

   @Override
   public final c4.b_2 D0(k4.d_2 delegate) {
      Marker wrapped = new Marker(delegate);
      return c4.d_2.G2(callback.b(wrapped));
   }
}
