package co.talnedex.sdk;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.db.SimpleSqliteQuery;
import co.talnedex.sdk.type.SdkFleet;

/**
 * The fleet: categories and their ships, kept in the tables fleet_cat and fleet_ship. The default
 * category is stored under the name "" and shown as GetMyFleetTitle(); a ship's name column holds
 * the name the user gave it ("" = none), shipname the ship's own. With a login, fleet_deleted keeps
 * the categories (name) and ships (mmsi) deleted, renamed or moved here since the last sync.
 */
final class Fleets {
    /** Ships a user who is not pro may keep in the fleet. */
    static final int FREE_SHIPS = 20;

    private Fleets() {
    }

    static void reset() {
        addCat("");
    }

    static String GetMyFleetTitle() {
        return Core.text("FLEET_MY");
    }

    /** The stored name of a category the screens name: the default category's title means "". */
    static String key(byte[] name) {
        String text = new String(name, StandardCharsets.UTF_8).trim();
        return text.equals(GetMyFleetTitle()) ? "" : text;
    }

    static void exec(String sql, Object... args) {
        synchronized (Core.lock) {
            Core.db.execSQLWithArgs(sql, args);
        }
    }

    /** Call with Core.lock held. */
    static Cursor query(String sql, Object... args) {
        return Core.db.query(new SimpleSqliteQuery(sql, args));
    }

    static void addCat(String key) {
        exec("INSERT OR IGNORE INTO fleet_cat (name, remark, hidden, pos) SELECT ?, ?, 0, COALESCE(MAX(pos), 0) + ? FROM fleet_cat",
                key, "", key.isEmpty() ? 0 : 1);
    }

    /** With a login, the server is to drop its copy of the category or ship at the next sync. */
    static void dropped(String name, Integer mmsi) {
        if (Account.IsLogin()) {
            exec("INSERT INTO fleet_deleted (name, mmsi) VALUES (?, ?)", name, mmsi);
        }
    }

    static void changed() {
        Core.frame.NotifyMessage("kFleetUpdateOKNotification", "");
        Ships.fleetChanged();
    }

    static SdkFleet[] GetFleets(boolean include_error) {
        List<SdkFleet> list = new ArrayList<>();
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT c.name, c.remark, c.hidden, COUNT(s.mmsi) FROM fleet_cat c LEFT JOIN fleet_ship s ON s.cat = c.name"
                    + " GROUP BY c.name ORDER BY c.name <> ?, c.pos", "")) {
                while (c.moveToNext()) {
                    SdkFleet fleet = new SdkFleet();
                    fleet.name = c.getString(0).isEmpty() ? GetMyFleetTitle() : c.getString(0);
                    fleet.title = fleet.name;
                    fleet.remark = c.getString(1);
                    fleet.hidden = c.getInt(2) != 0;
                    fleet.count = c.getInt(3);
                    fleet.subtitle = fleet.count == 1 ? Core.text("FLEET_SHIP_1") : String.format(Locale.ENGLISH, Core.text("FLEET_SHIPS"), fleet.count);
                    // include_error (the main list) also tells which categories are switched off.
                    if (include_error && fleet.hidden) {
                        fleet.subtitle += " · " + Core.text("FLEET_HIDDEN");
                    }
                    list.add(fleet);
                }
            }
        }
        return list.toArray(new SdkFleet[0]);
    }

    /** The ships of a category; name is the ship's shown name, the rename dialog's default. */
    static SdkFleet[] GetFleet(byte[] title) {
        List<SdkFleet> list = new ArrayList<>();
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT mmsi, name, shipname, remark, type, lat, lng, speed, time FROM fleet_ship WHERE cat = ?"
                    + " ORDER BY CASE WHEN name <> ? THEN name ELSE shipname END COLLATE NOCASE", key(title), "")) {
                while (c.moveToNext()) {
                    SdkFleet ship = new SdkFleet();
                    ship.mmsi = c.getInt(0);
                    ship.title = shownName(ship.mmsi, c.getString(1), c.getString(2));
                    ship.name = ship.title;
                    ship.remark = c.getString(3);
                    int type = c.getInt(4);
                    ship.icon = type >= Settings.MIN_TYPE && type <= Settings.MAX_TYPE ? "ship_" + type : "";
                    String position = c.isNull(5) ? "N/A" : String.format(Locale.ENGLISH, "%.4f %s %.4f %s · %s",
                            Math.abs(c.getDouble(5)), c.getDouble(5) < 0 ? "S" : "N", Math.abs(c.getDouble(6)), c.getDouble(6) < 0 ? "W" : "E",
                            Settings.speedDesc(c.getDouble(7)));
                    ship.subtitle = position + "\n" + Ships.time(c.getLong(8));
                    list.add(ship);
                }
            }
        }
        return list.toArray(new SdkFleet[0]);
    }

    static String shownName(int mmsi, String name, String shipname) {
        return !name.isEmpty() ? name : !shipname.isEmpty() ? shipname : String.valueOf(mmsi);
    }

    static void AddFleet(byte[] title) {
        String key = key(title);
        if (!key.isEmpty()) {
            addCat(key);
            changed();
        }
    }

    /** Moves the category's ships to the new name (into that category if it exists already). */
    static void RenameFleet(byte[] fleetID, byte[] newTitle) {
        String old = key(fleetID);
        String key = key(newTitle);
        if (key.isEmpty() || key.equals(old)) {
            return;
        }
        synchronized (Core.lock) {
            exec("INSERT OR IGNORE INTO fleet_cat (name, remark, hidden, pos) SELECT ?, remark, hidden, pos FROM fleet_cat WHERE name = ?", key, old);
            exec("UPDATE fleet_ship SET cat = ? WHERE cat = ?", key, old);
            exec("DELETE FROM fleet_cat WHERE name = ?", old);
            dropped(old, null);
            addCat("");
        }
        changed();
    }

    static void RemarkFleet(byte[] fleetID, byte[] remark) {
        exec("UPDATE fleet_cat SET remark = ? WHERE name = ?", new String(remark, StandardCharsets.UTF_8), key(fleetID));
        changed();
    }

    static void DeleteFleet(byte[] fleetID) {
        String key = key(fleetID);
        synchronized (Core.lock) {
            exec("DELETE FROM fleet_ship WHERE cat = ?", key);
            exec("DELETE FROM fleet_cat WHERE name = ?", key);
            dropped(key, null);
            addCat("");
        }
        changed();
    }

    static void ShowFleet(byte[] fleetTitle, boolean show) {
        exec("UPDATE fleet_cat SET hidden = ? WHERE name = ?", show ? 0 : 1, key(fleetTitle));
        changed();
    }

    /** Adds the current ship to the category ("" = the default one); false when not added. */
    static boolean AddFleetShip(byte[] category) {
        JSONObject ship = Ships.currentShip();
        if (ship == null || contains(ship.optInt("mmsi")) || !CheckLeftFleetShipCount()) {
            return false;
        }
        String key = key(category);
        synchronized (Core.lock) {
            addCat(key);
            exec("INSERT INTO fleet_ship (mmsi, cat, name, remark, shipname, type, flag, lat, lng, speed, course, time)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ship.optInt("mmsi"), key, "", "", ship.optString("name"),
                    ship.optInt("type"), ship.optString("flag"), num(ship, "lat"), num(ship, "lng"), ship.optDouble("speed", 0),
                    ship.optDouble("course", 0), ship.optLong("time"));
        }
        changed();
        return true;
    }

    static Double num(JSONObject json, String key) {
        return json.has(key) ? json.optDouble(key) : null;
    }

    static void MoveFleetShip(int mmsi, byte[] category) {
        String key = key(category);
        synchronized (Core.lock) {
            addCat(key);
            exec("UPDATE fleet_ship SET cat = ? WHERE mmsi = ?", key, mmsi);
            dropped(null, mmsi);
        }
        changed();
    }

    /** The user's name for the ship; the ship's own name (or "") clears it. */
    static void RenameFleetShip(int mmsi, byte[] newName) {
        String name = new String(newName, StandardCharsets.UTF_8).trim();
        exec("UPDATE fleet_ship SET name = CASE WHEN ? IN (shipname, ?) THEN ? ELSE ? END WHERE mmsi = ?", name, "", "", name, mmsi);
        changed();
    }

    static void RemarkFleetShip(int mmsi, byte[] remark) {
        exec("UPDATE fleet_ship SET remark = ? WHERE mmsi = ?", new String(remark, StandardCharsets.UTF_8), mmsi);
        changed();
    }

    static void DeleteFleetShip(int mmsi) {
        synchronized (Core.lock) {
            exec("DELETE FROM fleet_ship WHERE mmsi = ?", mmsi);
            dropped(null, mmsi);
        }
        changed();
    }

    static int shipCount() {
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT COUNT(*) FROM fleet_ship")) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        }
    }

    /** False, with an alert, when the fleet holds as many ships as a user who is not pro may keep. */
    static boolean CheckLeftFleetShipCount() {
        if (Core.frame.IsPro() || shipCount() < FREE_SHIPS) {
            return true;
        }
        Core.frame.Alert(Core.text("FLEET_FULL_TITLE"), String.format(Locale.ENGLISH, Core.text("FLEET_FULL"), FREE_SHIPS));
        return false;
    }

    static List<Integer> mmsis() {
        List<Integer> list = new ArrayList<>();
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT mmsi FROM fleet_ship")) {
                while (c.moveToNext()) {
                    list.add(c.getInt(0));
                }
            }
        }
        return list;
    }

    /** The latest positions from the server, then kFleetRefreshOKNotification "1" ("0" when the request failed). */
    static void RefreshFleet() {
        List<Integer> list = mmsis();
        if (list.isEmpty()) {
            Core.frame.NotifyMessage("kFleetRefreshOKNotification", "1");
            return;
        }
        StringBuilder query = new StringBuilder();
        for (int mmsi : list) {
            query.append(query.length() == 0 ? "" : ",").append(mmsi);
        }
        Core.get("/positions", "mmsi=" + query, answer -> {
            JSONArray ships = answer == null ? null : answer.optJSONArray("ships");
            if (ships == null) {
                Core.frame.NotifyMessage("kFleetRefreshOKNotification", "0");
                return;
            }
            synchronized (Core.lock) {
                for (int i = 0; i < ships.length(); i++) {
                    JSONObject ship = ships.optJSONObject(i);
                    exec("UPDATE fleet_ship SET shipname = ?, type = ?, flag = ?, lat = ?, lng = ?, speed = ?, course = ?, time = ? WHERE mmsi = ?",
                            ship.optString("name"), ship.optInt("type"), ship.optString("flag"), num(ship, "lat"), num(ship, "lng"),
                            ship.optDouble("speed", 0), ship.optDouble("course", 0), ship.optLong("time"), ship.optInt("mmsi"));
                }
            }
            Core.frame.NotifyMessage("kFleetRefreshOKNotification", "1");
            Ships.fleetChanged();
        });
    }

    /** The local fleet in the server's shape: [{name, remark, ships: [{mmsi, name, remark}]}]. */
    static JSONArray toJson() throws JSONException {
        JSONArray fleet = new JSONArray();
        Map<String, JSONArray> ships = new HashMap<>();
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT name, remark FROM fleet_cat ORDER BY pos")) {
                while (c.moveToNext()) {
                    ships.put(c.getString(0), new JSONArray());
                    fleet.put(new JSONObject().put("name", c.getString(0)).put("remark", c.getString(1)).put("ships", ships.get(c.getString(0))));
                }
            }
            try (Cursor c = query("SELECT mmsi, name, remark, cat FROM fleet_ship")) {
                while (c.moveToNext()) {
                    JSONArray list = ships.get(c.getString(3));
                    if (list != null) {
                        list.put(new JSONObject().put("mmsi", c.getInt(0)).put("name", c.getString(1)).put("remark", c.getString(2)));
                    }
                }
            }
        }
        return fleet;
    }

    /**
     * With a login, merges the local fleet with the one the server keeps, and takes the result. The
     * first sync after a login (reset=1) merges both ways; later ones also send what the server is
     * to drop, and the phone's names and remarks win.
     */
    static void SyncFleet() {
        String token = Account.token();
        if (token.isEmpty()) {
            return;
        }
        boolean first = Core.conf("USER_FLEET_SYNCED").isEmpty();
        String fleet;
        JSONArray deleted = new JSONArray();
        long last = 0;
        try {
            fleet = toJson().toString();
            synchronized (Core.lock) {
                try (Cursor c = query("SELECT rowid, name, mmsi FROM fleet_deleted ORDER BY rowid")) {
                    while (c.moveToNext()) {
                        last = c.getLong(0);
                        deleted.put(c.isNull(1) ? new JSONObject().put("mmsi", c.getInt(2)) : new JSONObject().put("name", c.getString(1)));
                    }
                }
            }
        } catch (JSONException e) {
            return;
        }
        long sent = last;
        Core.post("/fleet", "token=" + Core.enc(token) + "&fleet=" + Core.enc(fleet) + "&deleted=" + Core.enc(first ? "[]" : deleted.toString())
                + "&reset=" + (first ? 1 : 0), answer -> {
            if (answer == null || Account.tokenRefused(answer)) {
                return;
            }
            if (!answer.optBoolean("ok")) {
                Core.frame.Alert(Core.text("ERROR"), answer.optString("reason"));
                return;
            }
            take(answer.optJSONArray("fleet"));
            exec("DELETE FROM fleet_deleted WHERE rowid <= ?", sent);
            Core.setConf("USER_FLEET_SYNCED", "1");
            Core.frame.NotifyMessage("kFleetSyncOKNotification", "");
            Ships.fleetChanged();
        });
    }

    /**
     * Takes the merged fleet: its categories and ships are added or updated; positions stay. A
     * ship listed in two categories stays in its local one if that is among them, else the first.
     * New ships past the limit of a user who is not pro are left out.
     */
    static void take(JSONArray fleet) {
        if (fleet == null) {
            return;
        }
        synchronized (Core.lock) {
            Map<Integer, String> local = new HashMap<>();
            try (Cursor c = query("SELECT mmsi, cat FROM fleet_ship")) {
                while (c.moveToNext()) {
                    local.put(c.getInt(0), c.getString(1));
                }
            }
            Map<Integer, String> cats = new HashMap<>();
            Map<Integer, JSONObject> ships = new HashMap<>();
            for (int i = 0; i < fleet.length(); i++) {
                JSONObject cat = fleet.optJSONObject(i);
                String key = cat.optString("name");
                addCat(key);
                exec("UPDATE fleet_cat SET remark = ? WHERE name = ?", cat.optString("remark"), key);
                JSONArray list = cat.optJSONArray("ships");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject ship = list.optJSONObject(j);
                    int mmsi = ship.optInt("mmsi");
                    if (!cats.containsKey(mmsi) || key.equals(local.get(mmsi))) {
                        cats.put(mmsi, key);
                        ships.put(mmsi, ship);
                    }
                }
            }
            for (Map.Entry<Integer, String> entry : cats.entrySet()) {
                JSONObject ship = ships.get(entry.getKey());
                if (local.containsKey(entry.getKey())) {
                    exec("UPDATE fleet_ship SET cat = ?, name = ?, remark = ? WHERE mmsi = ?", entry.getValue(), ship.optString("name"),
                            ship.optString("remark"), entry.getKey());
                } else if (Core.frame.IsPro() || shipCount() < FREE_SHIPS) {
                    exec("INSERT INTO fleet_ship (mmsi, cat, name, remark, shipname, type, flag) VALUES (?, ?, ?, ?, ?, ?, ?)", entry.getKey(),
                            entry.getValue(), ship.optString("name"), ship.optString("remark"), "", 0, "");
                }
            }
        }
    }

    static boolean contains(int mmsi) {
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT 1 FROM fleet_ship WHERE mmsi = ?", mmsi)) {
                return c.moveToFirst();
            }
        }
    }

    /** The name the user gave the ship, or "" (none, or not in the fleet). */
    static String nameOf(int mmsi) {
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT name FROM fleet_ship WHERE mmsi = ?", mmsi)) {
                return c.moveToFirst() ? c.getString(0) : "";
            }
        }
    }

    /** Ships with a known position in shown categories: {mmsi, name, lat, lng, course}. */
    static List<JSONObject> shownShips() {
        List<JSONObject> list = new ArrayList<>();
        synchronized (Core.lock) {
            try (Cursor c = query("SELECT s.mmsi, s.name, s.shipname, s.lat, s.lng, s.course FROM fleet_ship s JOIN fleet_cat c ON c.name = s.cat"
                    + " WHERE c.hidden = 0 AND s.lat IS NOT NULL AND s.lng IS NOT NULL")) {
                while (c.moveToNext()) {
                    list.add(new JSONObject().put("mmsi", c.getInt(0)).put("name", shownName(c.getInt(0), c.getString(1), c.getString(2)))
                            .put("lat", c.getDouble(3)).put("lng", c.getDouble(4)).put("course", c.getDouble(5)));
                }
            } catch (JSONException e) {
                // numbers are finite: put does not throw
            }
        }
        return list;
    }
}
