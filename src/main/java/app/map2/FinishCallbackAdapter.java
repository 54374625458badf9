package app.map2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IOnCameraIdleListener;

/**
 * Relays the camera going idle to the callback; the first constructor argument is not kept.
 */
public final class FinishCallbackAdapter extends IOnCameraIdleListener {
   public final GoogleMap.OnCameraIdleListener callback;

   public FinishCallbackAdapter(GoogleMap map, GoogleMap.OnCameraIdleListener cb) {
      callback = cb;
   }

   public final void onCameraIdle() {
      callback.onCameraIdle();
   }
}
