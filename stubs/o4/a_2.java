package o4;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' camera-update factory delegate: each method makes a wrapped camera move. */
public interface a_2 {
    c4.b_2 h6(LatLng latLng, float zoom) throws RemoteException;

    c4.b_2 i3() throws RemoteException;

    c4.b_2 n5() throws RemoteException;
}
