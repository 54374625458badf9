package o4;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' projection delegate: W5 screen point to LatLng, I2 back, p3 the visible region. */
public interface d_2 {
    LatLng W5(c4.b_2 point) throws RemoteException;

    p4.s_2 p3() throws RemoteException;

    c4.b_2 I2(LatLng latLng) throws RemoteException;
}
