package app.map2;

import android.os.RemoteException;

/**
 * Each setter forwards one flag to the delegate. A RemoteException is rethrown as the unchecked
 * p4.m_2, so a failed call reaches the caller instead of passing silently.
 */
public final class UiSettingsWrapper {
   public final o4.g_2 delegate;

   public UiSettingsWrapper(o4.g_2 settingsDelegate) {
      delegate = settingsDelegate;
   }

   public void setCompassEnabled(boolean enabled) {
      try {
         delegate.I4(enabled);
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public void setMyLocationEnabled(boolean enabled) {
      try {
         delegate.m1(enabled);
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public void setIndoorEnabled(boolean enabled) {
      try {
         delegate.Y3(enabled);
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public void setTrafficEnabled(boolean enabled) {
      try {
         delegate.R3(enabled);
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }

   public void setBuildingsEnabled(boolean enabled) {
      try {
         delegate.q3(enabled);
      } catch (RemoteException e) {
         throw new p4.m_2(e);
      }
   }
}
