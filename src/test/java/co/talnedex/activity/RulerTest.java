/*
 * Robolectric tests of the map ruler: opening the panel, adding points by taps or by map clicks
 * sent straight to the SDK, dragging a point, and back, clear and close. They also check the
 * panel's speed, ETD, distance, time needed and ETA in several units. openRuler() must run first
 * in each test, since it sets the activity and panel fields the helpers read. Points are read back
 * both as RULERPOINT markers and as the first polyline's points, which must stay in step. panel()
 * joins the five values with "|" so a whole state is compared in one assert.
 */
package co.talnedex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui2.RulerPanel;
import co.findship.TalneDex.R;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkPoint;

/** The ruler on the map: points and line, drag, back / clear / close, the panel's values, ETD and units. */
public class RulerTest extends AppTest {
    /**
     * Screen pixels inside the map view, used as tap and drag spots.
     */
    static final Point P1 = new Point(250, 420);
    static final Point P2 = new Point(150, 380);
    final SDKInterface sdk = SDKInterface.GetInstance();
    MapActivity a;
    RulerPanel r;

    void openRuler() {
        a = open(MapActivity.class);
        // More than five markers means the ships are drawn, so the ruler opens on a populated map.
        idleUntil(() -> a.map != null && a.map.getMarkers().size() > 5);
        a.findViewById(R.id.ruler).performClick();
        idle();
        r = a.rulerPanel;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<Marker> markers(String type) {
        List<Marker> list = new ArrayList<>();
        for (Marker m : a.map.getMarkers()) {
            if (type.equals(a.mapController.toMarkerInfo(m).type)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Longitudes of ruler point i and of the line's point i. */
    double[] lng(int i) {
        // The first value comes from the i-th RULERPOINT marker and the second from the i-th point
        // of polyline 0; equal values show the line follows its points.
        return new double[] {markers("RULERPOINT").get(i).getPosition().longitude, a.map.getPolylines().get(0).options.points.get(i).longitude};
    }

    static void touch(View v, int action, Point p, int dx) {
        long t = SystemClock.uptimeMillis();
        // Down and up share timestamps, and dx shifts x only, so a drag runs along one pixel row.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.x + dx, p.y, 0));
        idle();
    }

    void tap(Point... points) {
        for (Point p : points) {
            touch(a.map.getView(), MotionEvent.ACTION_DOWN, p, 0);
            touch(a.map.getView(), MotionEvent.ACTION_UP, p, 0);
        }
    }

    /** Map clicks at (lng, lat) pairs, as the map sends them. */
    void add(float... lngLat) {
        // Each pair becomes an SdkPoint with longitude in x and latitude in y, skipping screen
        // projection; an odd count fails at i + 1.
        for (int i = 0; i < lngLat.length; i += 2) {
            SdkPoint p = new SdkPoint();
            p.x = lngLat[i];
            p.y = lngLat[i + 1];
            sdk.ClickMap(p, 0);
        }
    }

    /** Speed|ETD|distance|time needed|ETA as the panel shows them. */
    String panel() {
        // Idles first so the panel shows the result of the latest SDK call.
        idle();
        return r.speedValue.getText() + "|" + r.etdValue.getText() + "|" + r.distValue.getText() + "|" + r.costValue.getText() + "|" + r.etaValue.getText();
    }

    static String time(long sec) {
        // Formats seconds since the epoch in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(sec * 1000));
    }

    @Test
    public void buttonOpensPanelAndTapsAddPointsJoinedByALine() {
        openRuler();
        assertEquals(View.VISIBLE, r.rulerLayout.getVisibility());
        assertEquals("Distance", r.distTitle.getText().toString());
        Marker ship = markers("SHIP").get(0);
        // The third tap hits a ship, and the point lands at the ship's position, so a tap on a
        // ship adds a point.
        tap(P1, P2, a.map.getProjection().toScreenLocation(ship.getPosition()));
        assertEquals(3, markers("RULERPOINT").size());
        assertEquals(a.map.getProjection().fromScreenLocation(P1).longitude, lng(0)[0], 1e-4);
        assertEquals(ship.getPosition().longitude, lng(2)[1], 1e-4);
        assertEquals(lng(1)[0], lng(1)[1], 1e-4);
        // The distance, third in panel(), is a positive number of nm by default.
        assertTrue(panel().matches(".*\\|[1-9][0-9.]* nm\\|.*"));
    }

    @Test
    public void draggingAPointMovesIt() {
        openRuler();
        tap(P1, P2);
        String before = panel();
        View m = a.map.getView();
        touch(m, MotionEvent.ACTION_DOWN, P2, 0);
        // Two moves of 30 px take P2 to x 210; the point and its line vertex both follow, and
        // point 1's snippet matches the distance value.
        touch(m, MotionEvent.ACTION_MOVE, P2, 30);
        touch(m, MotionEvent.ACTION_MOVE, P2, 60);
        touch(m, MotionEvent.ACTION_UP, P2, 60);
        assertEquals(a.map.getProjection().fromScreenLocation(new Point(210, 380)).longitude, lng(1)[0], 0.01);
        assertEquals(lng(1)[0], lng(1)[1], 1e-4);
        assertNotEquals(before, panel());
        assertEquals(r.distValue.getText().toString(), markers("RULERPOINT").get(1).getSnippet());
    }

    @Test
    public void backClearAndClose() {
        openRuler();
        tap(P1, P2, new Point(200, 330));
        // Back drops the last point and its vertex; clear then removes every point and the line,
        // and the distance reads 0.0 nm.
        r.backButton.performClick();
        idle();
        assertEquals(2, markers("RULERPOINT").size());
        assertEquals(2, a.map.getPolylines().get(0).options.points.size());
        assertEquals(lng(1)[0], lng(1)[1], 1e-4);
        r.clearButton.performClick();
        idle();
        assertEquals(0, markers("RULERPOINT").size() + a.map.getPolylines().size());
        assertEquals("0.0 nm", r.distValue.getText().toString());
        a.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(View.GONE, r.rulerLayout.getVisibility());
        // After close, taps on the map add no points.
        tap(P1);
        assertEquals(0, markers("RULERPOINT").size());
    }

    @Test
    public void speedBarChangesSpeed() {
        openRuler();
        // One degree of latitude along a meridian, shown as 60 nm in the rules test.
        add(0, 50, 0, 51);
        View bar = r.speedBar;
        // The point sits one fifth along the track inside the padding, at mid height. The test
        // expects 20.0 kn there, so 60 nm takes 3 h 0 min.
        Point p = new Point(bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 5, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_DOWN, p, 0);
        touch(bar, MotionEvent.ACTION_UP, p, 0);
        assertTrue(panel().matches("20.0 kn\\|.*\\|3 h 0 min\\|.*"));
    }

    @Test
    public void etdPickersSetTheEtd() {
        openRuler();
        r.etdValue.performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's date is picked, then 8:30 AM in the time picker; with no distance, ETD and
        // ETA both show that time.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        MaterialTimePicker picker = (MaterialTimePicker) a.getSupportFragmentManager().findFragmentByTag("time_picker");
        View v = picker.requireView();
        // AM is set before the hour so 8 reads as morning whatever the clock format.
        v.findViewById(com.google.android.material.R.id.material_clock_period_am_button).performClick();
        picker.setHour(8);
        picker.setMinute(30);
        v.findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 30);
        String etd = time(c.getTimeInMillis() / 1000);
        assertEquals("10.0 kn|" + etd + "|0.0 nm|0 h 0 min|" + etd, panel());
    }

    @Test
    public void unitsScreenChangesUnits() {
        openRuler();
        add(0, 50, 0, 51);
        r.distValue.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RulerUnitsActivity.class.getName(), intent.getComponent().getClassName());
        RulerUnitsActivity units = Robolectric.buildActivity(RulerUnitsActivity.class, intent).setup().get();
        ListView list = units.findViewById(R.id.itemListView);
        for (int i = 0; i < units.adapter.items.size(); i++) {
            // Clicks every row whose title is a substring of "km/h mi". Afterwards the default 10
            // kn shows as 18.5 km/h and 60 nm as 69.1 mi.
            if ("km/h mi".contains(units.getItem(i).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(panel().matches("18.5 km/h\\|.*\\|69.1 mi\\|.*"));
        // Each point's snippet is the distance up to it, 0.0 at the start.
        assertEquals("0.0 mi, 69.1 mi", markers("RULERPOINT").get(0).getSnippet() + ", " + markers("RULERPOINT").get(1).getSnippet());
    }

    /** Distance along the points, time and ETA from ETD, units, back to no point. */
    @Test
    public void rules() {
        openRuler();
        // Seconds since the epoch; every time below is an offset from it.
        int etd = 1767261600;
        sdk.RulerChangeETD(etd);
        add(0, 50, 0, 51);
        // 60 nm at 10 kn takes 6 h, so ETA is ETD plus 360 minutes.
        assertEquals("10.0 kn|" + time(etd) + "|60.0 nm|6 h 0 min|" + time(etd + 360 * 60), panel());
        // A degree east along 51 N brings the total to 97.8 nm; at 8 kn that is about 12.2 h,
        // shown as 12 h 14 min, or 734 minutes.
        add(1, 51);
        sdk.RulerChangeSpeed(8);
        assertEquals("8.0 kn|" + time(etd) + "|97.8 nm|12 h 14 min|" + time(etd + 734 * 60), panel());
        sdk.RulerChangeDistUnit(1);
        sdk.RulerChangeSpeedUnit(1);
        sdk.RulerChangeSpeed(20);
        // Unit 1 gives km and km/h: 181.2 km at 20 km/h is 9.06 h, shown as 9 h 4 min, or 544
        // minutes.
        assertEquals("20.0 km/h|" + time(etd) + "|181.2 km|9 h 4 min|" + time(etd + 544 * 60), panel());
        sdk.RulerChangeSpeedUnit(2);
        sdk.RulerChangeDistUnit(2);
        sdk.RulerBack();
        // Unit 2 gives mi and mph, and values convert rather than reset: 20 km/h shows as 12.4
        // mph, and after one back the 60 nm leg shows as 69.1 mi.
        assertTrue(panel().matches("12.4 mph\\|.*\\|69.1 mi\\|.*"));
        sdk.RulerBack();
        // With one point left, the distance is zero and ETA equals ETD; a third back removes that
        // last point.
        assertEquals("12.4 mph|" + time(etd) + "|0.0 mi|0 h 0 min|" + time(etd), panel());
        sdk.RulerBack();
        assertEquals(0, markers("RULERPOINT").size());
        assertTrue(panel().contains("|0.0 mi|"));
    }
}
