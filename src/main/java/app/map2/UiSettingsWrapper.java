/*
 * Turns single map UI features on or off: compass, my-location, indoor maps, traffic and
 * buildings. There is one setter per feature, and each passes its flag straight to the settings
 * delegate.
 */
package app.map2;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Each setter forwards one flag to the delegate. A RemoteException is rethrown as the unchecked
 * RuntimeRemoteException, so a failed call reaches the caller instead of passing silently.
 */
public final class UiSettingsWrapper {
   public final IUiSettingsDelegate delegate;

   public UiSettingsWrapper(IUiSettingsDelegate settingsDelegate) {
      // No null check here; a null delegate shows up as a NullPointerException at the first
      // setter.
      delegate = settingsDelegate;
   }

   public void setCompassEnabled(boolean enabled) {
      try {
         // No state is stored and nothing is batched; every setter call is one separate delegate
         // call.
         delegate.setCompassEnabled(enabled);
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public void setMyLocationEnabled(boolean enabled) {
      try {
         delegate.setMyLocationEnabled(enabled);
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public void setIndoorEnabled(boolean enabled) {
      try {
         delegate.setIndoorEnabled(enabled);
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public void setTrafficEnabled(boolean enabled) {
      try {
         delegate.setTrafficEnabled(enabled);
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public void setBuildingsEnabled(boolean enabled) {
      try {
         delegate.setBuildingsEnabled(enabled);
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }
}
