package app.map2;

import com.google.android.gms.maps.GoogleMap;

/**
 * Relays zzb to the callback; the first constructor argument is not kept.
 */
public final class ReadyCallbackAdapter extends o4.o_2 {
   public final GoogleMap.f_2 callback;

   public ReadyCallbackAdapter(GoogleMap cameraPosition, GoogleMap.f_2 cb) {
      callback = cb;
   }

   public final void zzb() {
      callback.a();
   }
}
