package p4;

import android.os.RemoteException;

/** Stand-in for Google Maps' RuntimeRemoteException: an unchecked wrapper of a RemoteException. */
public class m_2 extends RuntimeException {
    public m_2(RemoteException cause) {
        super(cause);
    }
}
