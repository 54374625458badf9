/*
 * Keeps the SDK's process-wide state in static fields behind static helpers. init opens sdk.db,
 * creates the conf and fleet tables if missing, and loads the texts and sdk.properties from the
 * work directory; conf and setConf then read and write string values in the conf table. get and
 * post register a Reply under a fresh tag, hand the tag and URL to the frame, and answer later
 * runs the Reply matching that tag. start and pause drive a repeating main-thread tick that calls
 * frame.OnTimer.
 */
package co.talnedex.sdk;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.db.SimpleSqliteQuery;
import app.db.SqliteDatabase;
import app.sqlite.AndroidSqliteDatabase;

/**
 * The SDK's shared state: the frame, the store (conf table in SQLite), the texts, the server
 * requests and the timer. Requests answer on OkHttp's threads; state is guarded by lock.
 */
final class Core {
    static final Object lock = new Object();
    /** Languages in GetLangTypes order; a LANG value is an index in it. */
    static final String[] LANGS = {"en", "zh"};
    static final String[] LANG_NAMES = {"English", "中文"};
    static final int TIMER_MS = 60000;
    /** Text files among the assets: lines of key, then a text per language, split by tabs. */
    static final String[] TEXT_FILES = {"texts.txt", "texts_ships.txt", "texts_fleets.txt", "texts_account.txt", "texts_ruler.txt"};

    static SDKFrame frame;
    static SqliteDatabase db;
    static String server = "";
    /** sdk.properties among the assets: server, mail, rate. */
    static Properties props = new Properties();
    /**
     * Not reset by init, so map ids keep rising; the first one handed out is 1.
     */
    static long lastMapId;

    static final Map<String, String[]> texts = new HashMap<>();
    /**
     * Keyed by the tags that track hands out; init clears it, so answers to earlier requests find
     * no reply and are dropped.
     */
    static final Map<Integer, Reply> pending = new HashMap<>();
    static int lastTag;
    static Handler timer;
    /**
     * Reposts itself after each run, giving a tick every TIMER_MS until pause removes it.
     */
    static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame.OnTimer();
            timer.postDelayed(this, TIMER_MS);
        }
    };

    /** Receives a server answer, or null when the request failed. Runs on OkHttp's threads. */
    interface Reply {
        void done(JSONObject answer);
    }

    static void init(SDKFrame theFrame, String dbPath, String workPath) {
        synchronized (lock) {
            // Closing any earlier database first lets init run again; the CREATE IF NOT EXISTS
            // statements leave existing rows in place.
            close();
            frame = theFrame;
            db = AndroidSqliteDatabase.open(new File(dbPath, "sdk.db").getPath());
            db.execSQL("CREATE TABLE IF NOT EXISTS conf (key TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS fleet_cat (name TEXT PRIMARY KEY, remark TEXT, hidden INTEGER, pos INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS fleet_ship (mmsi INTEGER PRIMARY KEY, cat TEXT, name TEXT, remark TEXT, shipname TEXT, type INTEGER, flag TEXT, lat REAL, lng REAL, speed REAL, course REAL, time INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS fleet_deleted (name TEXT, mmsi INTEGER)");
            pending.clear();
            texts.clear();
            for (String name : TEXT_FILES) {
                loadTexts(new File(workPath, name));
            }
            // A fresh Properties keeps keys from an earlier init out when the file is now missing.
            props = new Properties();
            try (InputStream in = new FileInputStream(new File(workPath, "sdk.properties"))) {
                props.load(in);
            } catch (IOException e) {
                // the defaults below stay
            }
            // A system property named talnedex.server overrides the file; with neither, server is
            // "" and URLs are the bare path.
            server = System.getProperty("talnedex.server", props.getProperty("server", ""));
        }
    }

    static void close() {
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                // closing a platform database does not throw
            }
            db = null;
        }
    }

    static void loadTexts(File file) {
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t");
                // With two languages a line must split into exactly three parts, such as
                // "KEY\tA\tB"; split drops trailing empty fields, so a line whose last text is
                // empty is skipped too.
                if (parts.length == LANGS.length + 1 && !line.startsWith("#")) {
                    // A key found again in a later file replaces the earlier texts.
                    texts.put(parts[0], java.util.Arrays.copyOfRange(parts, 1, parts.length));
                }
            }
        } catch (IOException e) {
            // no texts: keys show as themselves
        }
    }

    /** The current language's index: the user's choice, else the device's language. */
    static int lang() {
        String chosen = conf("LANG");
        if (!chosen.isEmpty()) {
            return Integer.parseInt(chosen);
        }
        String device = frame == null ? "" : frame.GetLang();
        for (int i = 0; i < LANGS.length; i++) {
            // Prefix match: "zh-CN" gives index 1, and an unmatched language falls through to 0.
            if (device.startsWith(LANGS[i])) {
                return i;
            }
        }
        return 0;
    }

    static String text(String key) {
        String[] values = texts.get(key);
        return values == null ? key : values[lang()];
    }

    static String conf(String key) {
        synchronized (lock) {
            // Before init or after close every key reads as "", which callers treat as unset.
            if (db == null) {
                return "";
            }
            try (Cursor c = db.query(new SimpleSqliteQuery("SELECT value FROM conf WHERE key = ?", new Object[]{key}))) {
                return c.moveToFirst() ? c.getString(0) : "";
            }
        }
    }

    static int confInt(String key, int def) {
        String value = conf(key);
        return value.isEmpty() ? def : Integer.parseInt(value);
    }

    static boolean confOn(String key, boolean def) {
        String value = conf(key);
        return value.isEmpty() ? def : value.equals("1");
    }

    static void setConf(String key, String value) {
        synchronized (lock) {
            if (db != null) {
                // The key is the primary key, so this keeps one row per key; writing "" leaves a
                // row that reads as unset.
                db.execSQLWithArgs("INSERT OR REPLACE INTO conf (key, value) VALUES (?, ?)", new Object[]{key, value});
            }
        }
    }

    static long newMapId() {
        synchronized (lock) {
            return ++lastMapId;
        }
    }

    static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** GET path?query from the server; query is already encoded ("a=1&b=2") or empty. */
    static void get(String path, String query, Reply reply) {
        frame.HttpGet(track(reply), server + path + (query.isEmpty() ? "" : "?" + query), "", "");
    }

    /** POST an urlencoded body to the server. */
    static void post(String path, String body, Reply reply) {
        frame.HttpPost(track(reply), server + path, body, "", "");
    }

    static int track(Reply reply) {
        synchronized (lock) {
            // The reply is stored before the frame gets the tag, so an answer cannot arrive ahead
            // of it; tags start at 1 and are not reset by init.
            pending.put(++lastTag, reply);
            return lastTag;
        }
    }

    static void answer(int tag, byte[] data) {
        Reply reply;
        synchronized (lock) {
            // Removing the entry lets each tag be answered once; a repeat or unknown tag is
            // ignored, and done runs after the lock is released.
            reply = pending.remove(tag);
        }
        if (reply == null) {
            return;
        }
        JSONObject json = null;
        // No data and a body that is not a JSON object both reach the reply as null, as a failed
        // request does.
        if (data != null) {
            try {
                json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                json = null;
            }
        }
        reply.done(json);
    }

    static void start() {
        if (timer == null) {
            timer = new Handler(Looper.getMainLooper());
        }
        // Removing first means repeated start calls leave a single pending tick.
        timer.removeCallbacks(tick);
        timer.postDelayed(tick, TIMER_MS);
    }

    static void pause() {
        if (timer != null) {
            timer.removeCallbacks(tick);
        }
    }
}
