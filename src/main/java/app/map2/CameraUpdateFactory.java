package app.map2;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * initialize must run before any other method, since each one obtains its delegate through
 * getDelegate. RemoteException is rethrown as the unchecked p4.m_2.
 */
public abstract class CameraUpdateFactory {
   public static o4.a_2 delegate = null;

   public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
      v3.p_2.m(latLng, "latLng must not be null");

      try {
         return new CameraUpdate(getDelegate().h6(latLng, zoom));
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public static CameraUpdate zoomIn() {
      try {
         return new CameraUpdate(getDelegate().i3());
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public static CameraUpdate zoomOut() {
      try {
         return new CameraUpdate(getDelegate().n5());
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   /**
    * The delegate is static, so this replaces it for every later call in the process.
    */
   public static void initialize(o4.a_2 factoryDelegate) {
      delegate = (o4.a_2) v3.p_2.l(factoryDelegate);
   }

   public static o4.a_2 getDelegate() {
      return (o4.a_2) v3.p_2.m(delegate, "CameraUpdateFactory is not initialized");
   }
}
