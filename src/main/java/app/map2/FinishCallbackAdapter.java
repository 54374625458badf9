package app.map2;

import com.google.android.gms.maps.GoogleMap;

/**
 * Relays zzb to the callback; the first constructor argument is not kept.
 */
public final class FinishCallbackAdapter extends o4.l0_2 {
   public final GoogleMap.b_2 callback;

   public FinishCallbackAdapter(GoogleMap cameraPosition, GoogleMap.b_2 cb) {
      callback = cb;
   }

   public final void zzb() {
      callback.a();
   }
}
