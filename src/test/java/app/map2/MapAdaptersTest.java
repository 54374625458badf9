package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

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
        UiSettingsWrapper settings = new UiSettingsWrapper(new o4.g_2() {
            public void I4(boolean on) { calls.add("compass " + on); }
            public void m1(boolean on) { calls.add("location " + on); }
            public void Y3(boolean on) { calls.add("indoor " + on); }
            public void R3(boolean on) throws RemoteException { throw new RemoteException("gone"); }
            public void q3(boolean on) { calls.add("buildings " + on); }
        });
        settings.setCompassEnabled(true);
        settings.setMyLocationEnabled(false);
        settings.setIndoorEnabled(true);
        settings.setBuildingsEnabled(false);
        assertEquals(Arrays.asList("compass true", "location false", "indoor true", "buildings false"), calls);
        p4.m_2 e = assertThrows(p4.m_2.class, () -> settings.setTrafficEnabled(true));
        assertEquals("gone", e.getCause().getMessage());
    }

    @Test
    public void delegateWrapperAndCameraChangeListener() {
        o4.e_2 overlay = new o4.e_2() { };
        assertSame(overlay, new DelegateWrapper(overlay).delegate);
        assertEquals("delegate", assertThrows(NullPointerException.class, () -> new DelegateWrapper(null)).getMessage());
        List<GoogleMap> changed = new ArrayList<>();
        CameraChangeListener listener = changed::add;
        GoogleMap map = new GoogleMap(RuntimeEnvironment.getApplication());
        listener.onCameraChange(map);
        assertSame(map, changed.get(0));
    }
}
