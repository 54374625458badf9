package o4;

import android.os.RemoteException;

/** Stand-in for Google Maps' UI settings delegate: one boolean setter per flag. */
public interface g_2 {
    void I4(boolean enabled) throws RemoteException;

    void m1(boolean enabled) throws RemoteException;

    void Y3(boolean enabled) throws RemoteException;

    void R3(boolean enabled) throws RemoteException;

    void q3(boolean enabled) throws RemoteException;
}
