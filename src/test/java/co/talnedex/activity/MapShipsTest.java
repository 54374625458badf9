/*
 * Robolectric tests of how the map shows ships: which ships and labels appear for the area in
 * view, and how a camera move or the refresh timer changes them. They also cover how the grid,
 * scale and tip follow their settings, projection between screen and coordinates, and the locate
 * button's permission and location flow. openMap() waits until more than five ship markers are
 * drawn. ids() turns every marker into "TYPE_id" through the map controller, so asserts compare
 * whole lists in marker order.
 */
package co.talnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.ShipIcons;
import co.findship.TalneDex.R;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKFrame;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.DrawableMarker;
import co.talnedex.sdk.type.MarkerInfo;
import co.talnedex.sdk.type.SdkPoint;

/** Ships on the map: the box in view, camera moves, the timer, the map's switches, locate. */
public class MapShipsTest extends AppTest {
    static MapActivity openMap() {
        MapActivity a = open(MapActivity.class);
        // Waits on ship markers, not just the map, so asserts see the first batch; the first view
        // holds six ships.
        idleUntil(() -> a.map != null && ids(a, "SHIP_").size() > 5);
        return a;
    }

    /** "TYPE_id" of the markers on the map whose id starts with prefix. */
    static List<String> ids(MapActivity a, String prefix) {
        List<String> ids = new ArrayList<>();
        for (Marker m : a.map.getMarkers()) {
            // toMarkerInfo reads type and objID for every marker, labels included, so the prefix
            // alone picks the kind.
            MarkerInfo info = a.mapController.toMarkerInfo(m);
            String id = info.type + "_" + info.objID;
            if (id.startsWith(prefix)) {
                ids.add(id);
            }
        }
        return ids;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsTheShipsInViewWithTheirIconsAndLabels() {
        MapActivity a = openMap();
        // The list follows the map's marker order, so this also fixes the drawing order.
        assertEquals(List.of("SHIP_235104712", "SHIP_244710385", "SHIP_227506193", "SHIP_219034571", "SHIP_636019274",
                "SHIP_232018845"), ids(a, "SHIP_"));
        List<String> icons = new ArrayList<>();
        for (Marker m : a.map.getMarkers()) {
            if (m.getTag() instanceof DrawableMarker) {
                String icon = ((DrawableMarker) m.getTag()).icon;
                icons.add(icon);
                // Each icon name must resolve to its own bitmap rather than the default pin.
                assertNotSame(BitmapDescriptorFactory.defaultMarker(), ShipIcons.getShipIcon(icon));
            }
        }
        assertEquals(List.of("ship_4", "ship_5", "ship_7", "ship_10", "ship_11", "ship_stop"), icons);
        assertEquals(6, ids(a, "SHIPLABEL_").size());
        assertEquals("Ships in view: 6", a.tipView.getText().toString());
        List<Long> labels = new ArrayList<>();
        for (Marker m : a.map.getMarkers()) {
            MarkerInfo info = a.mapController.toMarkerInfo(m);
            if (info.type.equals("SHIPLABEL")) {
                // The mapIDs are kept so that, once labels are off, each lookup shows the
                // controller dropped them too, not just the map.
                labels.add(info.mapID);
            }
        }

        // SetParam takes effect at once, unlike WriteConf in the timer test.
        SDKInterface.GetInstance().SetParam("SHIP_SHOW_LABEL", "0");
        idle();
        assertEquals(0, ids(a, "SHIPLABEL_").size());
        for (long id : labels) {
            assertNull(a.mapController.getMarkerInfo(id));
        }
    }

    @Test
    public void anotherSeaAreaShowsItsShipsAndTheFirstOnesGo() {
        MapActivity a = openMap();
        // At zoom 9 near (1.25, 103.9), the ship and label counts both become twelve, and the tip
        // follows.
        a.mapController.moveCamera(1.25f, 103.9f, 9);
        idleUntil(() -> ids(a, "SHIP_").contains("SHIP_352871034"));
        assertEquals(12, ids(a, "SHIP_").size());
        assertEquals(12, ids(a, "SHIPLABEL_").size());
        assertEquals("Ships in view: 12", a.tipView.getText().toString());
    }

    @Test
    public void projectsBothWays() {
        MapActivity a = openMap();
        View v = a.map.getView();
        SDKFrame frame = SDKFrame.GetInstance();
        // SdkPoint holds longitude in x and latitude in y; the view centre must map to the camera
        // target.
        SdkPoint centre = frame.PointToCoordinate(v.getWidth() / 2f, v.getHeight() / 2f);
        CameraPosition camera = a.map.getCameraPosition();
        assertEquals(camera.target.latitude, centre.y, 1e-4);
        assertEquals(camera.target.longitude, centre.x, 1e-4);

        SdkPoint ll = frame.PointToCoordinate(40, 300);
        // CoordinateToPoint takes latitude first; the round trip must land within a pixel.
        SdkPoint back = frame.CoordinateToPoint(ll.y, ll.x);
        assertEquals(40, back.x, 1);
        assertEquals(300, back.y, 1);

        // the visible region is the box sent to the sdk
        LatLngBounds region = a.map.getProjection().getVisibleRegion().latLngBounds;
        // MAP_BOUNDS reads "west,south,east,north": SW longitude, SW latitude, NE longitude, NE
        // latitude.
        String[] box = SDKInterface.GetConf("MAP_BOUNDS").split(",");
        assertEquals(region.southwest.longitude, Double.parseDouble(box[0]), 1e-5);
        assertEquals(region.southwest.latitude, Double.parseDouble(box[1]), 1e-5);
        assertEquals(region.northeast.longitude, Double.parseDouble(box[2]), 1e-5);
        assertEquals(region.northeast.latitude, Double.parseDouble(box[3]), 1e-5);
    }

    @Test
    public void theTimerRefreshesTheShips() {
        MapActivity a = openMap();
        // stored without taking effect: only the next refresh asks without stopped ships
        SDKInterface.WriteConf("SHIP_SHOW_STOP", "0");
        idle();
        // The ship is still drawn because the stored value has not been used yet.
        assertTrue(ids(a, "SHIP_").contains("SHIP_232018845"));
        // Sixty seconds of looper time let the refresh timer fire, after which the stopped ship
        // goes and five remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> !ids(a, "SHIP_").contains("SHIP_232018845"));
        assertEquals(5, ids(a, "SHIP_").size());
    }

    @Test
    public void tipGridAndScaleFollowTheirSettings() {
        // Written before the map opens, so it starts with the grid on and the scale hidden.
        SDKInterface.WriteConf("MAP_SHOW_GRID", "1");
        SDKInterface.WriteConf("MAP_SHOW_SCALE", "0");
        MapActivity a = openMap();
        // The grid is drawn as polylines, more than four of them.
        assertTrue(a.map.getPolylines().size() > 4);
        assertEquals(View.INVISIBLE, a.scaleView.getVisibility());
        assertEquals(View.VISIBLE, a.tipView.getVisibility());

        SDKInterface sdk = SDKInterface.GetInstance();
        sdk.SetParam("MAP_SHOW_GRID", "0");
        sdk.SetParam("MAP_SHOW_SCALE", "1");
        sdk.SetParam("MAP_SHOW_TIP", "0");
        idle();
        assertEquals(0, a.map.getPolylines().size());
        assertEquals(View.VISIBLE, a.scaleView.getVisibility());
        assertEquals(View.INVISIBLE, a.tipView.getVisibility());
    }

    @Test
    public void locateAsksForThePermissionThenCentresOnTheFixUntilClosed() {
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity a = c.get();
        idleUntil(() -> a.map != null);
        View locate = a.findViewById(R.id.locate);
        locate.performClick();
        // Without the permission, the click only requests it, with request code 1, and no location
        // client is made.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(a.locationClient);

        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(a.getApplication()).grantPermissions(fine);
        // Robolectric does not call back by itself, so the result is delivered by hand after
        // granting.
        a.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.9);
        fix.setLongitude(4.2);
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        // The second click, after a fix, centres on it at zoom 12.
        locate.performClick();
        idle();
        CameraPosition camera = a.map.getCameraPosition();
        assertEquals(51.9, camera.target.latitude, 1e-4);
        assertEquals(4.2, camera.target.longitude, 1e-4);
        assertEquals(12, camera.zoom, 0);

        // After destroy and ten idle seconds, a fresh fix must leave the stored location at 51.9.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(50.1);
        // Stamped with the current elapsed time, so the later fix is not older than the first.
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(later);
        idle();
        assertEquals(51.9, a.location.getLatitude(), 1e-4);
    }
}
