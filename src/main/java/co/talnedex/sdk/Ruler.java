/*
 * Keeps the ruler's state in static fields and turns map taps into numbered, draggable markers
 * whose positions feed a haversine distance. Every change to the points (tap, drag, back, clear)
 * goes through changed(), which redraws the line, refreshes each marker's running distance and
 * then the panel. GetRulerInfo divides the total distance by the stored knots to get the travel
 * time, and adds it to the ETD in seconds. Units are read from conf on each use. Until reset runs,
 * knots is 0, so the time and ETA show N/A.
 */
package co.talnedex.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import co.talnedex.sdk.type.DrawableMarker;
import co.talnedex.sdk.type.MarkerInfo;
import co.talnedex.sdk.type.SdkItem;
import co.talnedex.sdk.type.SdkPoint;
import co.talnedex.sdk.type.SdkSection;
import co.talnedex.sdk.type.SdkSectionList;

/**
 * The ruler: points on the map joined by a line, the great-circle distance along them, and the
 * time and ETA at a speed from an ETD. The speed is kept in knots; units only change the display.
 */
final class Ruler {
    /**
     * Mean Earth radius used by km(); NM_KM is the km in one nautical mile, so one knot covers
     * 1.852 km per hour.
     */
    static final double EARTH_KM = 6371.0088;
    static final double NM_KM = 1.852;
    static final String[] DIST_UNITS = {"UNIT_NM", "UNIT_KM", "UNIT_MI"};
    /**
     * Indexed in step with DIST_UNITS: km divided by the chosen entry gives that unit, e.g. 18.52
     * km / 1.852 = 10.0 nautical miles.
     */
    static final double[] KM_PER_DIST_UNIT = {NM_KM, 1, 1.609344};

    static boolean open;
    /** Points as {lng, lat}, with the map id of each point's marker at the same index. */
    static final List<double[]> points = new ArrayList<>();
    static final List<Long> markers = new ArrayList<>();
    /**
     * Map id of the drawn line; 0 when no line is on the map.
     */
    static long line;
    static double knots;
    /**
     * Seconds, as given to RulerChangeETD; 0 means the current time, as etd() resolves it.
     */
    static long etd;

    private Ruler() {
    }

    static void reset() {
        synchronized (Core.lock) {
            open = false;
            points.clear();
            markers.clear();
            line = 0;
            knots = 10;
            etd = 0;
        }
    }

    static boolean RulerIsOpen() {
        return open;
    }

    static void RulerClick() {
        if (open) {
            RulerEnd();
        } else {
            open = true;
            Core.frame.RulerShowPanel(true);
            Core.frame.RulerUpdatePanel();
        }
    }

    static void RulerEnd() {
        RulerClear();
        open = false;
        Core.frame.RulerShowPanel(false);
    }

    /**
     * With a nonzero mmsi and a known position, the point snaps to that ship instead of the tapped
     * spot. The marker's objID and title use the new count, so the third point is "RULERPOINT_3"
     * titled "3". Adding its id after the point keeps markers aligned with points.
     */
    static void click(SdkPoint point, int mmsi) {
        double[] at = mmsi != 0 ? Ships.position(mmsi) : null;
        points.add(at != null ? at : new double[]{point.x, point.y});
        DrawableMarker marker = new DrawableMarker();
        marker.mapID = Core.newMapId();
        marker.objID = "RULERPOINT_" + points.size();
        marker.icon = "ruler_marker";
        marker.anchorX = 0.5f;
        marker.anchorY = 0.5f;
        marker.draggable = true;
        marker.zIndex = 10;
        marker.x = (float) points.get(points.size() - 1)[0];
        marker.y = (float) points.get(points.size() - 1)[1];
        marker.title = String.valueOf(points.size());
        Core.frame.AddMarker(marker);
        markers.add(marker.mapID);
        changed();
    }

    static void RulerDragMarker(long mapID) {
        // indexOf boxes the id to Long and compares by value; an unknown id or missing info leaves
        // the points as they are.
        int i = markers.indexOf(mapID);
        MarkerInfo info = Core.frame.GetMarkerInfo(mapID);
        if (i < 0 || info == null) {
            return;
        }
        points.set(i, new double[]{info.x, info.y});
        changed();
    }

    static void RulerBack() {
        // Point and marker are removed together so both lists stay aligned; on an empty list only
        // the redraw runs.
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
            Core.frame.RemoveMapObj(markers.remove(markers.size() - 1));
        }
        changed();
    }

    static void RulerClear() {
        // Markers leave the map before the lists are cleared; the open flag is not touched here.
        for (long id : markers) {
            Core.frame.RemoveMapObj(id);
        }
        points.clear();
        markers.clear();
        changed();
    }

    /** Draws the line through the points again and updates the panel. */
    static void changed() {
        // The old line goes first so only one line is ever drawn; with fewer than two points line
        // stays 0.
        if (line != 0) {
            Core.frame.RemoveMapObj(line);
            line = 0;
        }
        if (points.size() > 1) {
            float[] pts = new float[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                pts[2 * i] = (float) points.get(i)[0];
                pts[2 * i + 1] = (float) points.get(i)[1];
            }
            line = ShipLayer.addLine(pts, ShipLayer.TRACK_COLOR, 4);
        }
        snippets();
        Core.frame.RulerUpdatePanel();
    }

    /** Each point's window shows the distance along the points up to it, in the current unit. */
    static void snippets() {
        for (int i = 0; i < markers.size(); i++) {
            Core.frame.UpdateMarker(markers.get(i), String.valueOf(i + 1), distanceDesc(i + 1));
        }
    }

    /** Great-circle distance between {lng, lat} points in km (haversine). */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        // min(1, h) keeps asin's argument in range when rounding pushes h just above 1 for
        // near-opposite points.
        return 2 * EARTH_KM * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    /** The distance along the first count points, in km. */
    static double totalKm(int count) {
        double total = 0;
        // A count of 0 or 1 gives 0; each step adds the leg from point i-1 to point i.
        for (int i = 1; i < count; i++) {
            total += km(points.get(i - 1), points.get(i));
        }
        return total;
    }

    static int unit(String key, int count) {
        int unit = Core.confInt(key, 0);
        // A stored index out of range falls back to unit 0.
        return unit >= 0 && unit < count ? unit : 0;
    }

    static String distanceDesc(int count) {
        int unit = unit("RULER_DIST_UNIT", DIST_UNITS.length);
        return String.format(Locale.ENGLISH, "%.1f %s", totalKm(count) / KM_PER_DIST_UNIT[unit], Core.text(DIST_UNITS[unit]));
    }

    static long etd() {
        // Milliseconds to whole minutes, then back to seconds: 125,000 ms gives 2 minutes, so 120.
        return etd != 0 ? etd : System.currentTimeMillis() / 60000 * 60;
    }

    static SdkItem info(String title, String data, String subtitle) {
        SdkItem item = Settings.item(0, Core.text(title), "", 0, false);
        item.data = data;
        item.subtitle = subtitle;
        return item;
    }

    static SdkSection GetRulerInfo() {
        int speedUnit = unit("RULER_SPEED_UNIT", Settings.SPEED_UNITS.length);
        // The shown speed is knots times the chosen unit's factor; RulerChangeSpeed divides by the
        // same factor, so knots stays the stored value.
        double speed = knots * Settings.SPEED_FACTORS[speedUnit];
        String speedText = String.format(Locale.ENGLISH, "%.1f", speed);
        // Km to nautical miles, then over knots: 37.04 km at 10 knots is 20 nm, so 2 hours. Zero
        // speed gives -1, which leaves N/A.
        double hours = knots > 0 ? totalKm(points.size()) / NM_KM / knots : -1;
        long start = etd();
        String cost = "N/A";
        String eta = "N/A";
        if (hours >= 0) {
            // Rounded to whole minutes: 2.5 hours gives 150, shown as "2 h 30 min", and the ETA
            // adds 9000 seconds to the ETD.
            long minutes = Math.round(hours * 60);
            cost = String.format(Locale.ENGLISH, "%d %s %d %s", minutes / 60, Core.text("UNIT_H"), minutes % 60, Core.text("UNIT_MIN"));
            eta = Ships.time(start + minutes * 60);
        }
        return Settings.section(Core.text("RULER"), Arrays.asList(
                info("RULER_SPEED", speedText, speedText + " " + Core.text(Settings.SPEED_UNITS[speedUnit])),
                info("RULER_ETD", String.valueOf(start), Ships.time(start)),
                info("RULER_DIST", "", distanceDesc(points.size())),
                info("RULER_COST", "", cost),
                info("RULER_ETA", "", eta),
                info("RULER_BACK", "", ""),
                info("RULER_CLEAR", "", "")));
    }

    static void RulerChangeSpeed(float speed) {
        int unit = unit("RULER_SPEED_UNIT", Settings.SPEED_UNITS.length);
        knots = speed / Settings.SPEED_FACTORS[unit];
        Core.frame.RulerUpdatePanel();
    }

    static void RulerChangeETD(int sec) {
        etd = sec;
        Core.frame.RulerUpdatePanel();
    }

    static void RulerChangeSpeedUnit(int unit) {
        Core.setConf("RULER_SPEED_UNIT", String.valueOf(unit));
        Core.frame.RulerUpdatePanel();
    }

    static void RulerChangeDistUnit(int unit) {
        Core.setConf("RULER_DIST_UNIT", String.valueOf(unit));
        // The snippets show distance, so only a distance unit change needs them redrawn; speed
        // changes touch the panel alone.
        snippets();
        Core.frame.RulerUpdatePanel();
    }

    static SdkSectionList GetRulerUnits() {
        List<SdkItem> speeds = new ArrayList<>();
        for (int i = 0; i < Settings.SPEED_UNITS.length; i++) {
            speeds.add(Settings.item(2, Core.text(Settings.SPEED_UNITS[i]), "", i, i == unit("RULER_SPEED_UNIT", Settings.SPEED_UNITS.length)));
        }
        List<SdkItem> distances = new ArrayList<>();
        for (int i = 0; i < DIST_UNITS.length; i++) {
            // Distance tags start at 1000 so they stay apart from the speed tags 0, 1, 2 and so
            // on.
            distances.add(Settings.item(2, Core.text(DIST_UNITS[i]), "", 1000 + i, i == unit("RULER_DIST_UNIT", DIST_UNITS.length)));
        }
        return Settings.list(Core.text("RULER_UNITS"),
                Settings.section(Core.text("RULER_SPEED"), speeds),
                Settings.section(Core.text("RULER_DIST"), distances));
    }
}
