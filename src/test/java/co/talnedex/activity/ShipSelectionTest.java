/*
 * Robolectric tests of selecting ships on the map: a tap on a ship or its label makes it current
 * and opens a popup menu, whose items open pages, show a track or cancel; the search panel finds
 * ships and places and moves the camera there. Helpers find markers by a "TYPE_objID" id, turn
 * their positions into screen points and dispatch raw touch events there, idling afterwards so the
 * map controller's handlers run. The current ship is read back from SDKInterface, which all the
 * screens share.
 */
package co.talnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static co.talnedex.activity.MapShipsTest.idle;
import static co.talnedex.activity.MapShipsTest.ids;
import static co.talnedex.activity.MapShipsTest.openMap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.ui.ListItem;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.MarkerInfo;

/** A ship tapped on the map: its menu, its track; the search panel. */
public class ShipSelectionTest extends AppTest {
    /**
     * Kept as a string because marker ids are built as strings, such as "SHIP_235104712".
     */
    static final String ALDERNEY = "235104712";

    /**
     * Maps each marker to its MarkerInfo and matches type plus "_" plus objID; returns null when
     * no such marker is on the map.
     */
    static Marker marker(MapActivity a, String id) {
        for (Marker m : a.map.getMarkers()) {
            MarkerInfo info = a.mapController.toMarkerInfo(m);
            if (id.equals(info.type + "_" + info.objID)) {
                return m;
            }
        }
        return null;
    }

    /**
     * All events share one down and event time and a fixed point.
     */
    static void touch(View v, float x, float y, int... actions) {
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        // Idling after the events lets the tap handling and any map updates finish before the
        // caller checks them.
        idle();
    }

    static void tap(MapActivity a, Point p) {
        touch(a.map.getView(), p.x, p.y, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /**
     * Projects the marker's position to screen pixels; the marker must be on the map.
     */
    static Point at(MapActivity a, String id) {
        return a.map.getProjection().toScreenLocation(marker(a, id).getPosition());
    }

    /**
     * Reads 0 when no ship is current, as after Cancel.
     */
    static int current() {
        return SDKInterface.GetInstance().GetShipInfo().mmsi;
    }

    /**
     * Every child of the popup's content is read as a TextView.
     */
    static List<String> titles(MapActivity a) {
        List<String> titles = new ArrayList<>();
        LinearLayout list = (LinearLayout) a.popupMenu.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    static void menu(MapActivity a, String ship, String item) {
        tap(a, at(a, ship));
        ((LinearLayout) a.popupMenu.getContentView()).getChildAt(titles(a).indexOf(item)).performClick();
        idle();
    }

    @Test
    public void aTappedShipIsCurrentAndItsMenuOpensItsPages() {
        MapActivity a = openMap();
        Point p = at(a, "SHIP_" + ALDERNEY);
        tap(a, p);
        assertEquals(Integer.parseInt(ALDERNEY), current());
        assertTrue(marker(a, "CURRSHIPLABEL_" + ALDERNEY) != null);
        assertNull(marker(a, "SHIPLABEL_" + ALDERNEY));
        assertTrue(a.popupMenu.isShowing());
        // The popup is placed at the tapped point.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) a.popupMenu.getContentView().getRootView().getLayoutParams();
        assertEquals(p.x, lp.x);
        assertEquals(p.y, lp.y);
        assertEquals(List.of("Details", "Show track", "Web page", "Cancel"), titles(a));

        ((LinearLayout) a.popupMenu.getContentView()).getChildAt(0).performClick();
        assertEquals(ShipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.popupMenu.isShowing());
        menu(a, "SHIP_" + ALDERNEY, "Web page");
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SDKInterface.GetInstance().GetShipInfo().url, web.getStringExtra("url"));
        assertEquals("ALDERNEY SPIRIT", web.getStringExtra("title"));
        // Cancel clears the current ship and puts back its plain label marker.
        menu(a, "SHIP_" + ALDERNEY, "Cancel");
        assertEquals(0, current());
        assertNull(marker(a, "CURRSHIPLABEL_" + ALDERNEY));
        assertTrue(marker(a, "SHIPLABEL_" + ALDERNEY) != null);
    }

    @Test
    public void labelsSelectTooAnEmptyTapEndsAndAnUnknownTimeOpensNoMenu() {
        MapActivity a = openMap();
        // the label hangs below the ship
        Point label = at(a, "SHIPLABEL_244710385");
        // Tapping 1.4 label heights below the label's point still hits the label, for a height of
        // 20 pixels, 28 pixels below.
        float h = a.mapController.toMarkerInfo(marker(a, "SHIPLABEL_244710385")).height;
        tap(a, new Point(label.x, label.y + (int) (1.4f * h)));
        assertEquals(244710385, current());
        assertTrue(a.popupMenu.isShowing());
        a.popupMenu.dismiss();
        // A tap near the bottom-left corner of the map clears the selection.
        tap(a, new Point(5, a.map.getView().getHeight() - 5));
        assertEquals(0, current());
        assertNull(marker(a, "CURRSHIPLABEL_244710385"));

        // ZEEMEEUW's position time is unknown
        a.popupMenu = null;
        // Moves to ZEEMEEUW's area at zoom 10 and waits for its marker to load.
        a.mapController.moveCamera(51.712f, 3.205f, 10);
        idleUntil(() -> marker(a, "SHIP_244630917") != null);
        tap(a, at(a, "SHIP_244630917"));
        assertEquals(244630917, current());
        assertTrue(SDKInterface.GetInstance().GetShipInfo().timeDesc.contains("N/A"));
        assertNull(a.popupMenu);
    }

    @Test
    public void theTrackFollowsTheDaysBarAndMileSwitchAndHides() {
        MapActivity a = openMap();
        menu(a, "SHIP_" + ALDERNEY, "Show track");
        assertEquals(View.VISIBLE, a.trackPanel.getView().getVisibility());
        idleUntil(() -> a.map.getPolylines().size() == 1);
        // a point every 3 hours over 1 day, the last one at the ship
        assertEquals(9, a.map.getPolylines().get(0).options.points.size());
        assertEquals(9, ids(a, "TRACK_").size());
        assertEquals(0, ids(a, "MILE_").size());
        // The last track point, TRACK_8, sits at the ship's latitude.
        assertEquals(marker(a, "SHIP_" + ALDERNEY).getPosition().latitude, marker(a, "TRACK_8").getPosition().latitude, 1e-4);
        // the ship lies above its track: a tap on it opens its menu, one on an arrow away from it shows the arrow's time
        tap(a, at(a, "SHIP_" + ALDERNEY));
        assertTrue(titles(a).contains("Hide track"));
        a.popupMenu.dismiss();
        tap(a, at(a, "TRACK_0"));
        assertTrue(marker(a, "TRACK_0").isInfoWindowShown());

        SDKInterface.GetInstance().SetParam("MAP_SHOW_MILEMARKER", "1");
        idle();
        // 11.2 kn for 24 h: 268 nm, a marker every 50 nm
        assertEquals(5, ids(a, "MILE_").size());

        a.trackPanel.daysSeekBar.setProgress(3);
        // setProgress alone does not call onStopTrackingTouch, and the track reloads only on that
        // call; three days at one point every three hours give 3 × 8 + 1 = 25 points.
        shadowOf(a.trackPanel.daysSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.trackPanel.daysSeekBar);
        idleUntil(() -> ids(a, "TRACK_").size() == 25);
        assertEquals(25, a.map.getPolylines().get(0).options.points.size());
        assertEquals("Track: 3 day(s)", a.trackPanel.daysText.getText().toString());

        // Hiding the track removes its line, its points and its mile markers but keeps the ship
        // selected.
        a.trackPanel.trackButton.performClick();
        idle();
        assertEquals(View.GONE, a.trackPanel.getView().getVisibility());
        assertEquals(0, a.map.getPolylines().size());
        assertEquals(0, ids(a, "TRACK_").size() + ids(a, "MILE_").size());
        assertEquals(Integer.parseInt(ALDERNEY), current());
    }

    static List<String> results(MapActivity a, String key) {
        idle();
        // Results are cleared first so the wait below sees this search's results, not the previous
        // ones; each result must carry a bitmap icon.
        a.searchPanel.results.clear();
        a.searchPanel.searchEdit.setText(key);
        idleUntil(() -> !a.searchPanel.results.isEmpty());
        List<String> titles = new ArrayList<>();
        for (Object o : a.searchPanel.results) {
            ListItem item = (ListItem) o;
            assertTrue(item.icon instanceof android.graphics.drawable.BitmapDrawable);
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void searchFindsShipsAndPlacesAndMovesThere() {
        MapActivity a = openMap();
        a.searchPanel.getView().performClick();
        idle();
        // Ships are matched by MMSI prefix, by call sign regardless of case and by name prefix.
        assertEquals(List.of("ALDERNEY SPIRIT"), results(a, "2351"));
        assertEquals(List.of("KATTEGAT ARROW"), results(a, "ozct2"));
        assertEquals(List.of("HARUKAZE MARU"), results(a, "haru"));
        assertEquals("MMSI 431608742 · 7JPQ", ((ListItem) a.searchPanel.results.get(0)).subtitle);

        // Choosing a ship makes it current, hides the results and centres the camera on the ship.
        a.searchPanel.resultAdapter.listView.performItemClick(null, 0, 0);
        assertEquals(431608742, current());
        assertEquals(View.GONE, a.searchPanel.searchResultsLayout.getVisibility());
        idleUntil(() -> marker(a, "CURRSHIPLABEL_431608742") != null);
        CameraPosition camera = a.map.getCameraPosition();
        assertEquals(1.302, camera.target.latitude, 1e-3);
        assertEquals(104.203, camera.target.longitude, 1e-3);

        a.searchPanel.getView().performClick();
        // Choosing a place centres the camera on it at zoom 9.
        assertEquals(List.of("Rotterdam"), results(a, "rotter"));
        a.searchPanel.resultAdapter.listView.performItemClick(null, 0, 0);
        idle();
        camera = a.map.getCameraPosition();
        assertEquals(51.9225, camera.target.latitude, 1e-3);
        assertEquals(4.4792, camera.target.longitude, 1e-3);
        assertEquals(9, camera.zoom, 0);

        // the clear icon at the right end of the box empties the list
        a.searchPanel.getView().performClick();
        results(a, "Singapore");
        EditText edit = a.searchPanel.searchEdit;
        // A down event 10 pixels from the right edge hits the clear icon, which needs no up event.
        touch(edit, edit.getWidth() - 10, 10, MotionEvent.ACTION_DOWN);
        assertEquals("", edit.getText().toString());
        assertEquals(0, a.searchPanel.resultAdapter.adapter.getCount());
    }
}
