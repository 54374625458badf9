package app.map2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Holds the value returned by Preconditions.checkNotNull, and getRemote returns that same field.
 */
public final class CameraUpdate {
   public final IObjectWrapper remote;

   public CameraUpdate(IObjectWrapper iCameraUpdate) {
      remote = Preconditions.checkNotNull(iCameraUpdate);
   }

   public final IObjectWrapper getRemote() {
      return remote;
   }
}
