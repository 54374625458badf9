/*
 * Converts between screen pixels and map coordinates and reports the visible region, through the
 * projection delegate. A Point is passed wrapped in an ObjectWrapper, and a result coming back the
 * same way is unwrapped and cast to Point.
 */
package app.map2;

import android.graphics.Point;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Every call forwards to the delegate. A RemoteException is rethrown as the unchecked
 * RuntimeRemoteException, so callers need no try block.
 */
public final class Projection {
   public final IProjectionDelegate delegate;

   public Projection(IProjectionDelegate iProjectionDelegate) {
      // Not null-checked, unlike the method arguments, so a null delegate fails only at the first
      // call.
      delegate = iProjectionDelegate;
   }

   public LatLng fromScreenLocation(Point point) {
      // A null point throws before any delegate call.
      Preconditions.checkNotNull(point);

      try {
         return this.delegate.fromScreenLocation(ObjectWrapper.wrap(point));
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public VisibleRegion getVisibleRegion() {
      try {
         return this.delegate.getVisibleRegion();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public Point toScreenLocation(LatLng latLng) {
      Preconditions.checkNotNull(latLng);

      try {
         // The unwrapped object is cast to Point, so a wrapper holding another type throws
         // ClassCastException.
         return (Point)ObjectWrapper.unwrap(this.delegate.toScreenLocation(latLng));
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }
}
