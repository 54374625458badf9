package app.map2;

import android.graphics.Point;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Every call forwards to the delegate. A RemoteException is rethrown as the unchecked p4.m_2, so
 * callers need no try block.
 */
public final class Projection {
   public final o4.d_2 delegate;

   public Projection(o4.d_2 iProjectionDelegate) {
      delegate = iProjectionDelegate;
   }

   public LatLng fromScreenLocation(Point point) {
      v3.p_2.l(point);

      try {
         return this.delegate.W5(c4.d_2.G2(point));
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public p4.s_2 getVisibleRegion() {
      try {
         return this.delegate.p3();
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   /**
    * The unwrapped result is cast to Point, so the delegate must return a value holding a Point.
    */
   public Point toScreenLocation(LatLng latLng) {
      v3.p_2.l(latLng);

      try {
         return (Point)c4.d_2.E0(this.delegate.I2(latLng));
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }
}
