/*
 * Builds CameraUpdate values for zooming in, zooming out and moving to a point at a zoom level.
 * Each method asks the static delegate for the remote update and wraps the result. The delegate is
 * static state shared by every caller in the process.
 */
package app.map2;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * initialize must run before any other method, since each one obtains its delegate through
 * getDelegate. RemoteException is rethrown as the unchecked RuntimeRemoteException.
 */
public abstract class CameraUpdateFactory {
   /**
    * Stays null until initialize runs; a later initialize replaces it.
    */
   public static ICameraUpdateFactoryDelegate delegate = null;

   public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
      // Checked before the delegate is fetched, so a null latLng fails with this message even when
      // the factory is uninitialized.
      Preconditions.checkNotNull(latLng, "latLng must not be null");

      try {
         // The CameraUpdate constructor rejects a null result from the delegate.
         return new CameraUpdate(getDelegate().newLatLngZoom(latLng, zoom));
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public static CameraUpdate zoomIn() {
      try {
         return new CameraUpdate(getDelegate().zoomIn());
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public static CameraUpdate zoomOut() {
      try {
         return new CameraUpdate(getDelegate().zoomOut());
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public static void initialize(ICameraUpdateFactoryDelegate factoryDelegate) {
      // A null argument throws before the assignment, leaving the previous delegate in place.
      delegate = Preconditions.checkNotNull(factoryDelegate);
   }

   public static ICameraUpdateFactoryDelegate getDelegate() {
      return Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
   }
}
