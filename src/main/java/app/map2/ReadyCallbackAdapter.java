package app.map2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IOnCameraMoveListener;

/**
 * Relays each camera move to the callback; the first constructor argument is not kept.
 */
public final class ReadyCallbackAdapter extends IOnCameraMoveListener {
   public final GoogleMap.OnCameraMoveListener callback;

   public ReadyCallbackAdapter(GoogleMap map, GoogleMap.OnCameraMoveListener cb) {
      callback = cb;
   }

   public final void onCameraMove() {
      callback.onCameraMove();
   }
}
