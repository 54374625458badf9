/*
 * Checks three small map adapters directly. UiSettingsWrapper passes each flag to its
 * IUiSettingsDelegate and turns a RemoteException into a RuntimeRemoteException. DelegateWrapper
 * keeps the delegate it is given and refuses null. CameraChangeListener is used as a lambda target
 * that receives the map.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IOverlayDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.talnedex.AppTest;

/** The app.map2 pieces the map stand-in does not run: UiSettingsWrapper, DelegateWrapper, CameraChangeListener. */
public class MapAdaptersTest extends AppTest {
    @Test
    public void uiSettingsWrapperForwardsEachFlag() {
        List<String> calls = new ArrayList<>();
        // The delegate records each call as "name value", so the list shows both the order and the
        // argument of each forwarded call. Only setTrafficEnabled fails, with a RemoteException
        // whose message is "gone".
        UiSettingsWrapper settings = new UiSettingsWrapper(new IUiSettingsDelegate() {
            public void setCompassEnabled(boolean on) { calls.add("compass " + on); }
            public void setMyLocationEnabled(boolean on) { calls.add("location " + on); }
            public void setIndoorEnabled(boolean on) { calls.add("indoor " + on); }
            public void setTrafficEnabled(boolean on) throws RemoteException { throw new RemoteException("gone"); }
            public void setBuildingsEnabled(boolean on) { calls.add("buildings " + on); }
        });
        settings.setCompassEnabled(true);
        settings.setMyLocationEnabled(false);
        settings.setIndoorEnabled(true);
        settings.setBuildingsEnabled(false);
        // Each flag must reach the delegate unchanged and in the order it was set.
        assertEquals(Arrays.asList("compass true", "location false", "indoor true", "buildings false"), calls);
        // The wrapper must surface the checked RemoteException as an unchecked
        // RuntimeRemoteException, keeping the original as its cause.
        RuntimeRemoteException e = assertThrows(RuntimeRemoteException.class, () -> settings.setTrafficEnabled(true));
        assertEquals("gone", e.getCause().getMessage());
    }

    @Test
    public void delegateWrapperAndCameraChangeListener() {
        // An anonymous implementation with no methods is enough, since the wrapper only stores it.
        IOverlayDelegate overlay = new IOverlayDelegate() { };
        assertSame(overlay, new DelegateWrapper(overlay).delegate);
        // A null delegate fails at construction with an NPE whose message is "delegate".
        assertEquals("delegate", assertThrows(NullPointerException.class, () -> new DelegateWrapper(null)).getMessage());
        List<GoogleMap> changed = new ArrayList<>();
        // A method reference serves as the listener, so each call appends the map it receives.
        CameraChangeListener listener = changed::add;
        GoogleMap map = new GoogleMap(RuntimeEnvironment.getApplication());
        listener.onCameraChange(map);
        assertSame(map, changed.get(0));
    }
}
