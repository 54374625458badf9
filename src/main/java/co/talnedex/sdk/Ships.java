/*
 * Keeps the map's ship state and the current selection in static fields guarded by Core.lock, and
 * turns settings changes, timer ticks, taps and searches into requests to the server's /ships,
 * /ship, /track and /search paths. Before each /ships, /track or /search call a sequence counter
 * is bumped under the lock, and the callback stores its answer only if that counter still matches,
 * so an answer to a superseded request is dropped. /ship answers are kept only while their mmsi is
 * still the current ship. Callbacks then ask Core.frame to redraw, and the Get* methods read the
 * stored JSON under the lock and format it into SDK types. OnTimer does nothing until OnMapReady
 * has set mapReady.
 */
package co.talnedex.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import co.talnedex.sdk.type.SdkItem;
import co.talnedex.sdk.type.SdkMenuList;
import co.talnedex.sdk.type.SdkPoint;
import co.talnedex.sdk.type.SdkSection;
import co.talnedex.sdk.type.SdkShip;

/**
 * The ships on the map, the current ship (its details, label and track) and the search. The data
 * comes from the server on OkHttp's threads and is kept under Core.lock; ShipLayer draws it on the
 * UI thread.
 */
final class Ships {
    /**
     * Placeholder for any value that is missing, non-positive or out of range in the formatted
     * details.
     */
    static final String NA = "N/A";
    /**
     * Zoom used when the camera is moved to a ship after its details arrive.
     */
    static final float SHIP_ZOOM = 12;

    /**
     * Set by OnMapReady and cleared by reset; while it is false OnTimer returns at once.
     */
    static boolean mapReady;
    /** The camera's box and zoom: swLng, swLat, neLng, neLat, zoom; null before the first move. */
    static double[] view;
    /** The ships in view as the server gave them, by mmsi. */
    static final Map<Integer, JSONObject> inView = new LinkedHashMap<>();
    /**
     * mmsi of the current ship; 0 means none is selected, and every reader tests for 0.
     */
    static int curr;
    /** The current ship's details from /ship, or its entry in inView until they come. */
    static JSONObject ship;
    /** The current ship's track: {lng, lat, time} oldest first; null when none is shown. */
    static List<double[]> track;
    /**
     * The last accepted /search answer, read by GetSearchResult; null after an empty search or
     * reset.
     */
    static JSONObject found;
    /** Request counters: an answer counts only if no newer request of its kind was made. */
    static int viewSeq;
    /**
     * Also bumped by Clear and endSelection without any request, so a /track answer still in
     * flight is discarded.
     */
    static int trackSeq;
    static int searchSeq;

    /**
     * Not instantiable; all state and methods are static.
     */
    private Ships() {
    }

    /**
     * Returns the map and selection fields to their empty state under the lock, then tells
     * ShipLayer to drop what it drew; the sequence counters are left as they are.
     */
    static void reset() {
        synchronized (Core.lock) {
            mapReady = false;
            view = null;
            inView.clear();
            curr = 0;
            ship = null;
            track = null;
            found = null;
        }
        ShipLayer.forget();
    }

    static void OnMapReady() {
        // A new map: nothing of ours is on it, and the track panel starts hidden.
        ShipLayer.forget();
        // The track setting is switched off, so a new map starts with no track requested.
        Core.setConf("SHIP_SHOW_TRACK", "0");
        // The last saved camera; bounds gives null when the setting is absent or malformed, which
        // sends the camera to the fixed default below.
        double[] last = bounds(Core.conf("MAP_BOUNDS"));
        synchronized (Core.lock) {
            mapReady = true;
            track = null;
            view = last;
        }
        Core.frame.SetMapType(Settings.mapType());
        Core.frame.ShowMapTip(Core.confOn("MAP_SHOW_TIP", true));
        Core.frame.ShowMapScale(Core.confOn("MAP_SHOW_SCALE", true));
        if (last == null) {
            // Default camera: latitude 51.0, longitude 1.6, zoom 8, in Locate's (lat, lng, zoom)
            // order.
            Core.frame.Locate(51.0f, 1.6f, 8);
        } else {
            // A box crossing the antimeridian has east below west, so 360 is added: west 170, east
            // -170 becomes east 190, midpoint 180, and (180 + 540) % 360 - 180 gives -180; for
            // west 10, east 20 it gives 15.
            double east = last[2] < last[0] ? last[2] + 360 : last[2];
            double lng = ((last[0] + east) / 2 + 540) % 360 - 180;
            // the centre of a Mercator view lies midway in Mercator y, not in latitude
            double y = (mercator(last[1]) + mercator(last[3])) / 2;
            // atan(sinh(y)) inverts mercator: for latitudes 0 and 60, y is about 0.658 and the
            // centre comes out near 35.2 degrees rather than 30.
            Core.frame.Locate((float) Math.toDegrees(Math.atan(Math.sinh(y))), (float) lng, (float) last[4]);
        }
        ShipLayer.draw();
    }

    /**
     * Mercator y in radians: 0 at the equator and growing without bound towards the poles.
     */
    static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    static boolean IsMapReady() {
        synchronized (Core.lock) {
            return mapReady;
        }
    }

    /** "swLng,swLat,neLng,neLat,zoom" as numbers, or null when it is not that. */
    static double[] bounds(String value) {
        // Exactly five comma-separated numbers are needed; "1,2,3,4" or a non-numeric field gives
        // null.
        String[] parts = value.split(",");
        if (parts.length != 5) {
            return null;
        }
        double[] box = new double[5];
        try {
            for (int i = 0; i < 5; i++) {
                box[i] = Double.parseDouble(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return box;
    }

    /**
     * Setting keys that change which ships are wanted refetch the ships, the two track keys
     * refetch the track, display-only keys just redraw, and any other key is ignored.
     */
    static void onParam(String key, String value) {
        switch (key) {
            case "MAP_BOUNDS":
                synchronized (Core.lock) {
                    // A malformed value leaves view null, so requestShips clears the ships instead
                    // of asking the server.
                    view = bounds(value);
                }
                requestShips();
                break;
            case "SHIP_SHOW":
            case "SHIP_SHOW_STOP":
            case "SHIP_FILTER":
                requestShips();
                break;
            case "SHIP_SHOW_TRACK":
            case "SHIP_TRACK_DAYS":
                requestTrack();
                break;
            case "MAP_SHOW_TIP":
            case "MAP_SHOW_GRID":
            case "MAP_SHOW_MILEMARKER":
            case "SHIP_SHOW_LABEL":
            case "SHIP_FONT_SIZE":
            case "SHIP_UNIT_SPEED":
            case "LANG":
                Core.frame.Redraw(0);
                break;
            default:
                break;
        }
    }

    /** Asks for the ships in view (none when ships are off or every type is filtered out). */
    static void requestShips() {
        final int seq;
        String query = null;
        synchronized (Core.lock) {
            // Bumped even when nothing is sent, so an older answer arriving later cannot refill
            // inView after it was cleared.
            seq = ++viewSeq;
            List<Integer> types = Settings.filter();
            if (view != null && Core.confOn("SHIP_SHOW", true) && !types.isEmpty()) {
                StringBuilder typeList = new StringBuilder();
                for (int type : types) {
                    // Joins the type codes with commas, e.g. [3, 7] becomes "3,7".
                    typeList.append(typeList.length() == 0 ? "" : ",").append(type);
                }
                // Locale.ENGLISH keeps '.' as the decimal mark whatever the device locale; %f
                // writes six decimals, e.g. 1.5 as "1.500000".
                query = "box=" + Core.enc(String.format(Locale.ENGLISH, "%f,%f,%f,%f", view[0], view[1], view[2], view[3]))
                        + "&stop=" + (Core.confOn("SHIP_SHOW_STOP", true) ? 1 : 0) + "&types=" + Core.enc(typeList.toString());
            } else {
                inView.clear();
            }
        }
        if (query == null) {
            Core.frame.Redraw(0);
            return;
        }
        Core.get("/ships", query, answer -> {
            // A failed or not-ok answer leaves the previous ships in place.
            if (answer == null || !answer.optBoolean("ok")) {
                return;
            }
            synchronized (Core.lock) {
                if (seq != viewSeq) {
                    return;
                }
                // The whole map is replaced so ships that left the view disappear; a repeated mmsi
                // keeps one entry holding the later object.
                inView.clear();
                JSONArray list = array(answer, "ships");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject brief = list.optJSONObject(i);
                    inView.put(brief.optInt("mmsi"), brief);
                }
            }
            Core.frame.Redraw(0);
        });
    }

    /**
     * A missing or non-array key yields an empty array, so callers' loops simply run zero times.
     */
    static JSONArray array(JSONObject json, String key) {
        JSONArray list = json.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /**
     * The argument is ignored; every redraw goes through ShipLayer.draw.
     */
    static void Redraw(int what) {
        ShipLayer.draw();
    }

    static void RedrawCurrShip() {
        ShipLayer.draw();
    }

    /** 1 (MapController.clearOverlay, after hiding the track panel): the track goes. */
    static void Clear(int what) {
        // Any other value does nothing.
        if (what == 1) {
            synchronized (Core.lock) {
                track = null;
                // Bumping the counter makes a /track answer still in flight be dropped instead of
                // bringing the track back.
                trackSeq++;
            }
            ShipLayer.drawTrack(null);
        }
    }

    static void ClickMap(SdkPoint point, int mmsi) {
        // While the ruler is open a tap goes to it and the current selection is kept.
        if (Ruler.RulerIsOpen()) {
            Ruler.click(point, mmsi);
        } else {
            endSelection();
        }
    }

    /**
     * Periodic refresh of the ships in view and of the current ship's details; the track is not
     * refetched here.
     */
    static void OnTimer() {
        int mmsi;
        synchronized (Core.lock) {
            if (!mapReady) {
                return;
            }
            mmsi = curr;
        }
        requestShips();
        if (mmsi != 0) {
            requestShip(mmsi, false);
        }
    }

    static void SetCurrShip(int mmsi, boolean locate) {
        if (mmsi == 0) {
            endSelection();
            return;
        }
        boolean changed;
        synchronized (Core.lock) {
            // Selecting the same ship again refetches its details (and moves the camera if asked)
            // but keeps its track.
            changed = mmsi != curr;
            if (changed) {
                curr = mmsi;
                // The brief entry from the view is shown until the details arrive; null when the
                // ship is not in view.
                ship = inView.get(mmsi);
            }
        }
        requestShip(mmsi, locate);
        if (changed) {
            requestTrack();
        }
        Core.frame.RedrawCurrShip();
    }

    /** Fetches the ship's details; they count while it is the current ship. */
    static void requestShip(final int mmsi, final boolean locate) {
        Core.get("/ship", "mmsi=" + mmsi, answer -> {
            // There is no "ok" check here: any answer carrying a "ship" object is taken.
            JSONObject details = answer == null ? null : answer.optJSONObject("ship");
            if (details == null) {
                return;
            }
            synchronized (Core.lock) {
                // Dropped once another ship is current; repeated requests for the same ship are
                // all accepted in arrival order.
                if (mmsi != curr) {
                    return;
                }
                ship = details;
            }
            // The camera moves only after the details arrive, using their lat and lng.
            if (locate) {
                Core.frame.Locate((float) details.optDouble("lat"), (float) details.optDouble("lng"), SHIP_ZOOM);
            }
            Core.frame.NotifyMessage("kShipUpdateOKNotification", "");
            Core.frame.RedrawCurrShip();
        });
    }

    /** Drops the track shown, then asks for the current ship's when the track is on. */
    static void requestTrack() {
        final int seq;
        final int mmsi;
        synchronized (Core.lock) {
            // The old track is dropped at once so it is never drawn under a newly selected ship.
            seq = ++trackSeq;
            mmsi = curr;
            track = null;
        }
        // The track setting defaults to off; with no ship or the track off only a redraw happens.
        if (mmsi == 0 || !Core.confOn("SHIP_SHOW_TRACK", false)) {
            Core.frame.Redraw(0);
            return;
        }
        Core.get("/track", "mmsi=" + mmsi + "&days=" + Settings.trackDays(), answer -> {
            if (answer == null || !answer.optBoolean("ok")) {
                return;
            }
            List<double[]> points = new ArrayList<>();
            JSONArray list = array(answer, "points");
            for (int i = 0; i < list.length(); i++) {
                JSONArray p = list.optJSONArray(i);
                // Each point is read as [lng, lat, time]; a missing entry becomes NaN through
                // optDouble.
                points.add(new double[]{p.optDouble(0), p.optDouble(1), p.optDouble(2)});
            }
            synchronized (Core.lock) {
                if (seq != trackSeq) {
                    return;
                }
                track = points;
            }
            Core.frame.RedrawCurrShip();
        });
    }

    /** No current ship: its label and track go. */
    static void endSelection() {
        synchronized (Core.lock) {
            curr = 0;
            ship = null;
            track = null;
            trackSeq++;
        }
        // Only when the track is on is the panel hidden and the setting turned off.
        if (Core.confOn("SHIP_SHOW_TRACK", false)) {
            // Hides the track panel (and sets SHIP_SHOW_TRACK 0 while it shows), then Clear(1).
            Core.frame.Clear(1);
            Core.setConf("SHIP_SHOW_TRACK", "0");
        }
        Core.frame.RedrawCurrShip();
    }

    static void RefreshCurrShip() {
        int mmsi = currentMmsi();
        if (mmsi != 0) {
            requestShip(mmsi, false);
        }
    }

    static boolean ShipShowingTrack() {
        // True only while the track setting is on and a ship is selected, which picks the hide or
        // show menu title.
        return Core.confOn("SHIP_SHOW_TRACK", false) && currentMmsi() != 0;
    }

    static int currentMmsi() {
        synchronized (Core.lock) {
            return curr;
        }
    }

    /** The current ship's details, or its entry among the ships in view until they come; null for none. */
    static JSONObject currentShip() {
        synchronized (Core.lock) {
            return ship;
        }
    }

    /** {lng, lat} of a ship in view or of the current ship, or null. */
    static double[] position(int mmsi) {
        synchronized (Core.lock) {
            JSONObject at = inView.get(mmsi);
            // A current ship outside the view still has a position from its details.
            if (at == null && mmsi == curr) {
                at = ship;
            }
            return at == null ? null : new double[]{at.optDouble("lng"), at.optDouble("lat")};
        }
    }

    static void fleetChanged() {
        Core.frame.Redraw(0);
    }

    /** The name the user gave the ship in the fleet, else its own. */
    static String displayName(int mmsi, String name) {
        // An empty fleet name counts as none and the ship's own name is used.
        String given = Fleets.nameOf(mmsi);
        return given.isEmpty() ? name : given;
    }

    static String time(long seconds) {
        // Seconds since the epoch, formatted in the device's default time zone; 0 or below,
        // including a missing time that optLong reads as 0, gives N/A.
        return seconds <= 0 ? NA : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    static String desc(String key, String value) {
        // The text for key is the format pattern and value is its argument.
        return String.format(Locale.ENGLISH, Core.text(key), value);
    }

    /** A positive number in the format, else N/A. */
    static String num(JSONObject s, String key, String format) {
        // Missing or non-numeric values read as 0 and give N/A; a length of 182.4 with "%.0f m"
        // gives "182 m".
        double value = s.optDouble(key, 0);
        return value > 0 ? String.format(Locale.ENGLISH, format, value) : NA;
    }

    static String str(JSONObject s, String key) {
        String value = s.optString(key);
        return value.isEmpty() ? NA : value;
    }

    /**
     * A latitude of -33.8688 gives "33.8688 S"; exactly 0 takes the positive side.
     */
    static String degrees(JSONObject s, String key, String positive, String negative) {
        if (!s.has(key)) {
            return NA;
        }
        double value = s.optDouble(key);
        return String.format(Locale.ENGLISH, "%.4f %s", Math.abs(value), value >= 0 ? positive : negative);
    }

    static SdkShip GetShipInfo() {
        int mmsi;
        JSONObject s;
        synchronized (Core.lock) {
            mmsi = curr;
            s = ship;
        }
        SdkShip info = new SdkShip();
        info.mmsi = mmsi;
        info.timeDesc = NA;
        // With no ship selected only mmsi and timeDesc are filled.
        if (mmsi == 0) {
            return info;
        }
        info.inFleet = Fleets.contains(mmsi);
        info.mmsiDesc = desc("SHIP_MMSI", String.valueOf(mmsi));
        // Selected but not in view and with no details yet: only the fleet name, if any, is known.
        if (s == null) {
            info.displayName = displayName(mmsi, "");
            return info;
        }
        info.name = s.optString("name");
        info.displayName = displayName(mmsi, info.name);
        info.nameDesc = desc("SHIP_NAME", info.name);
        info.nameApplyTitle = Core.text("SHIP_NAME_APPLY");
        info.url = s.has("url") ? s.optString("url") : null;
        info.imoDesc = desc("SHIP_IMO", num(s, "imo", "%.0f"));
        info.lengthDesc = desc("SHIP_LENGTH", num(s, "length", "%.0f m"));
        info.widthDesc = desc("SHIP_WIDTH", num(s, "width", "%.0f m"));
        info.flagDesc = desc("SHIP_FLAG", str(s, "flag"));
        info.buildDesc = desc("SHIP_BUILD", num(s, "build", "%.0f"));
        info.dwtDesc = desc("SHIP_DWT", num(s, "dwt", "%.0f t"));
        info.gtDesc = desc("SHIP_GT", num(s, "gt", "%.0f"));
        // The numeric type picks the text key, e.g. type 70 reads "SHIP_TYPE_70".
        info.typeDesc = desc("SHIP_TYPE", s.has("type") ? Core.text("SHIP_TYPE_" + s.optInt("type")) : NA);
        info.callsignDesc = desc("SHIP_CALLSIGN", str(s, "callsign"));
        info.latDesc = desc("SHIP_LAT", degrees(s, "lat", "N", "S"));
        info.lonDesc = desc("SHIP_LON", degrees(s, "lng", "E", "W"));
        info.courseDesc = desc("SHIP_COURSE", s.has("course") ? String.format(Locale.ENGLISH, "%.1f°", s.optDouble("course")) : NA);
        // A missing heading defaults to 511, and any heading of 360 or more is shown as N/A.
        double heading = s.optDouble("heading", 511);
        info.trueheadDesc = desc("SHIP_HEADING", heading < 360 ? String.format(Locale.ENGLISH, "%.0f°", heading) : NA);
        info.speedDesc = desc("SHIP_SPEED", s.has("speed") ? Settings.speedDesc(s.optDouble("speed")) : NA);
        info.draughtDesc = desc("SHIP_DRAUGHT", num(s, "draught", "%.1f m"));
        info.destDesc = desc("SHIP_DEST", str(s, "dest"));
        info.etaDesc = desc("SHIP_ETA", str(s, "eta"));
        info.statusDesc = desc("SHIP_STATUS", str(s, "status"));
        info.timeDesc = desc("SHIP_TIME", time(s.optLong("time")));
        return info;
    }

    static SdkMenuList GetShipMapMenu() {
        String track = Core.text(ShipShowingTrack() ? "SHIP_TRACK_HIDE" : "SHIP_TRACK_SHOW");
        // Each title's tag sits at the same index: details 2, track 1, web 3, cancel 0.
        return new SdkMenuList(new String[]{Core.text("SHIP_MENU_DETAILS"), track, Core.text("SHIP_MENU_WEB"),
                Core.text("COMMON_CANCEL")}, new int[]{2, 1, 3, 0});
    }

    static SdkMenuList GetShipMenu() {
        String title = Core.text(Fleets.contains(currentMmsi()) ? "SHIP_FLEET_REMOVE" : "SHIP_FLEET_ADD");
        return new SdkMenuList(new String[]{title}, new int[]{0});
    }

    static boolean Search(byte[] keyword) {
        // Trimmed first, so a keyword of only spaces counts as empty.
        String key = new String(keyword, StandardCharsets.UTF_8).trim();
        final int seq;
        synchronized (Core.lock) {
            // Bumped even for an empty keyword, so a search still in flight no longer shows its
            // results.
            seq = ++searchSeq;
            if (key.isEmpty()) {
                found = null;
                return false;
            }
        }
        Core.get("/search", "q=" + Core.enc(key), answer -> {
            synchronized (Core.lock) {
                // A failed answer keeps the previous results and does not open the panel.
                if (seq != searchSeq || answer == null || !answer.optBoolean("ok")) {
                    return;
                }
                found = answer;
            }
            Core.frame.SearchShowPanel(true);
        });
        // True when a request was sent; false only for an empty keyword.
        return true;
    }

    static SdkItem result(int type, String title, String subtitle, String data, String country) {
        SdkItem item = new SdkItem();
        item.type = type;
        item.title = title;
        item.subtitle = subtitle;
        item.data = data;
        // The icon is the flag or country code in upper case; an empty code stays empty.
        item.icon = country.toUpperCase(Locale.ROOT);
        return item;
    }

    /** Ships found (type 0, data = mmsi), then places (type 1, data = "lat,lng"). */
    static SdkSection GetSearchResult() {
        JSONObject answer;
        synchronized (Core.lock) {
            answer = found;
        }
        List<SdkItem> items = new ArrayList<>();
        if (answer != null) {
            JSONArray ships = array(answer, "ships");
            for (int i = 0; i < ships.length(); i++) {
                JSONObject s = ships.optJSONObject(i);
                String callsign = s.optString("callsign");
                // Subtitle reads "MMSI 123 · ABC", or just "MMSI 123" when there is no callsign.
                items.add(result(0, s.optString("name"), "MMSI " + s.optInt("mmsi") + (callsign.isEmpty() ? "" : " · " + callsign),
                        String.valueOf(s.optInt("mmsi")), s.optString("flag")));
            }
            JSONArray places = array(answer, "places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.optJSONObject(i);
                String country = p.optString("country");
                // A place with no country gets the SEARCH_PLACE text as subtitle, and its data is
                // latitude and longitude to six decimals.
                items.add(result(1, p.optString("name"), country.isEmpty() ? Core.text("SEARCH_PLACE") : country,
                        String.format(Locale.ENGLISH, "%.6f,%.6f", p.optDouble("lat"), p.optDouble("lng")), country));
            }
        }
        // All results go into one untitled section, empty when there is no search answer.
        return Settings.section("", items);
    }
}
