package com.google.android.gms.maps.internal;

import android.os.RemoteException;

/** Stand-in for Google Maps' UI settings delegate: one boolean setter per flag. */
public interface IUiSettingsDelegate {
    void setCompassEnabled(boolean enabled) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setIndoorEnabled(boolean enabled) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    void setBuildingsEnabled(boolean enabled) throws RemoteException;
}
