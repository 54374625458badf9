package co.talnedex.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.map.MapController;
import co.talnedex.sdk.type.SdkItem;
import co.talnedex.sdk.type.SdkRemoteConf;
import co.talnedex.sdk.type.SdkSection;
import co.talnedex.sdk.type.SdkSectionList;
import co.talnedex.sdk.type.SdkShipFontConf;
import co.talnedex.sdk.type.SdkShipTrackConf;
import co.talnedex.sdk.type.SdkURLConf;

/**
 * Start and stop, the conf store, texts, the settings screens' lists, SetParam and the ad rules.
 * List tags are group*1000 + row where a screen decodes them so.
 */
final class Settings {
    static final int MIN_TYPE = 4;
    static final int MAX_TYPE = 14;
    static final String[] MAP_TYPES = {"MAP_TYPE_1", "MAP_TYPE_2", "MAP_TYPE_3"};
    static final String[] SPEED_UNITS = {"UNIT_KN", "UNIT_KMH", "UNIT_MPH"};
    static final double[] SPEED_FACTORS = {1, 1.852, 1.150779};
    static final int FONT_MIN = 8;
    static final int FONT_MAX = 20;
    static final int TRACK_MAX_DAYS = 7;

    static JSONObject remote = new JSONObject();
    static boolean active;

    private Settings() {
    }

    static String GetConf(String key) {
        return Core.conf(key);
    }

    static void WriteConf(String key, String value) {
        Core.setConf(key, value);
    }

    static void IncrementConf(String key, int by) {
        synchronized (Core.lock) {
            Core.setConf(key, String.valueOf(Core.confInt(key, 0) + by));
        }
    }

    static void Initialize() {
        // The SDK notifies screens by message name; the names need their codes before any screen.
        MapController.initMessageCodes();
    }

    static String GetString(String key) {
        return Core.text(key);
    }

    static int Init(SDKFrame frame, String dbPath, String workPath) {
        Core.init(frame, dbPath, workPath);
        remote = new JSONObject();
        Ships.reset();
        Fleets.reset();
        Ruler.reset();
        fetchRemoteConf();
        return 0;
    }

    static void fetchRemoteConf() {
        Core.get("/conf", "", answer -> {
            if (answer != null && answer.optBoolean("ok")) {
                remote = answer;
            }
        });
    }

    static void Start() {
        Core.start();
        fetchRemoteConf();
    }

    static void Pause() {
        active = false;
        Core.pause();
    }

    static void SetAppActive(boolean on) {
        active = on;
    }

    static boolean IsAppActive() {
        return active;
    }

    static void Destroy() {
        Core.pause();
        synchronized (Core.lock) {
            Core.close();
        }
    }

    static void OnHttpSucc(int tag, String url, String title, byte[] data) {
        Core.answer(tag, data);
    }

    static void OnHttpError(int tag, String url, String title) {
        Core.answer(tag, null);
    }

    /** Persists the value, then makes it take effect. */
    static void SetParam(String key, String value) {
        Core.setConf(key, value);
        switch (key) {
            case "LANG":
                Core.frame.UpdateLang();
                break;
            case "MAP_TYPE":
                Core.frame.SetMapType(Integer.parseInt(value));
                break;
            case "MAP_SHOW_TIP":
                Core.frame.ShowMapTip(value.equals("1"));
                break;
            case "MAP_SHOW_SCALE":
                Core.frame.ShowMapScale(value.equals("1"));
                break;
            default:
                break;
        }
        Ships.onParam(key, value);
    }

    static SdkItem item(int action, String title, String content, int tag, boolean checked) {
        SdkItem item = new SdkItem();
        item.action = action;
        item.title = title;
        item.content = content;
        item.tag = tag;
        item.checked = checked;
        return item;
    }

    static SdkSection section(String title, List<SdkItem> items) {
        SdkSection section = new SdkSection();
        section.title = title;
        section.items = items.toArray(new SdkItem[0]);
        return section;
    }

    static SdkSectionList list(String title, SdkSection... sections) {
        SdkSectionList list = new SdkSectionList();
        list.title = title;
        list.sections = sections;
        return list;
    }

    static SdkItem switchItem(String key, boolean def, int tag) {
        return item(3, Core.text(key), "", tag, Core.confOn(key, def));
    }

    static SdkSectionList GetSettings() {
        SdkSection map = section(Core.text("SET_MAP"), Arrays.asList(
                item(1, Core.text("MAP_TYPE"), Core.text(MAP_TYPES[mapType() - 1]), 0, false),
                switchItem("MAP_SHOW_TIP", true, 1),
                switchItem("MAP_SHOW_GRID", false, 2),
                switchItem("MAP_SHOW_SCALE", true, 3),
                switchItem("MAP_SHOW_MILEMARKER", false, 4)));
        SdkSection ships = section(Core.text("SET_SHIPS"), Arrays.asList(
                item(1, Core.text("SHIP_FILTER"), "", 1000, false),
                switchItem("SHIP_SHOW_LABEL", true, 1001),
                item(1, Core.text("SHIP_FONT_SIZE"), String.valueOf(GetShipFontConf().shipFont), 1002, false),
                item(1, Core.text("SHIP_UNIT_SPEED"), Core.text(SPEED_UNITS[speedUnit()]), 1003, false)));
        SdkSection about = section(Core.text("SET_ABOUT"), Arrays.asList(
                item(1, Core.text("CONTRIBUTE"), Core.text(Account.IsContributor() ? "COMMON_YES" : "COMMON_NO"), 2000, false),
                item(1, Core.text("FEEDBACK"), "", 2001, false),
                item(1, Core.text("TERMS"), "", 2002, false)));
        SdkSection language = section(Core.text("LANGUAGE"), Arrays.asList(
                item(1, Core.text("LANGUAGE"), Core.LANG_NAMES[Core.lang()], 3000, false)));
        String account = Account.GetUserAccount();
        SdkSection user = section(Core.text("ACCOUNT_MY"), Arrays.asList(
                item(1, account.isEmpty() ? Core.text("COMMON_LOGIN") : account, "", 4000, false)));
        SdkItem rate = item(1, Core.text("RATE_APP"), "", 5000, false);
        rate.data = Core.props.getProperty("rate", "");
        return list(Core.text("SETTINGS"), map, ships, about, language, user, section("", Arrays.asList(rate)));
    }

    static int mapType() {
        int type = Core.confInt("MAP_TYPE", 1);
        return type >= 1 && type <= MAP_TYPES.length ? type : 1;
    }

    static SdkSectionList GetMapTypes() {
        List<SdkItem> items = new ArrayList<>();
        for (int i = 1; i <= MAP_TYPES.length; i++) {
            items.add(item(2, Core.text(MAP_TYPES[i - 1]), "", i, i == mapType()));
        }
        return list(Core.text("MAP_TYPE"), section("", items));
    }

    static SdkSectionList GetLangTypes() {
        List<SdkItem> items = new ArrayList<>();
        for (int i = 0; i < Core.LANGS.length; i++) {
            items.add(item(2, Core.LANG_NAMES[i], "", i, i == Core.lang()));
        }
        return list(Core.text("LANGUAGE"), section("", items));
    }

    static SdkSectionList GetShipSettings() {
        SdkSection switches = section("", Arrays.asList(switchItem("SHIP_SHOW", true, 0), switchItem("SHIP_SHOW_STOP", true, 1)));
        List<SdkItem> types = new ArrayList<>();
        if (Core.confOn("SHIP_SHOW", true)) {
            for (int type = MIN_TYPE; type <= MAX_TYPE; type++) {
                types.add(item(2, Core.text("SHIP_TYPE_" + type), "", type, FilterContains(type)));
            }
        }
        return list(Core.text("SHIP_FILTER"), switches, section(Core.text("SHIP_TYPES"), types));
    }

    static int speedUnit() {
        int unit = Core.confInt("SHIP_UNIT_SPEED", 0);
        return unit >= 0 && unit < SPEED_UNITS.length ? unit : 0;
    }

    /** A speed in knots as text in the chosen unit, e.g. "12.5 kn". */
    static String speedDesc(double knots) {
        int unit = speedUnit();
        return String.format(Locale.ENGLISH, "%.1f %s", knots * SPEED_FACTORS[unit], Core.text(SPEED_UNITS[unit]));
    }

    static SdkSectionList GetShipUnits() {
        List<SdkItem> items = new ArrayList<>();
        for (int i = 0; i < SPEED_UNITS.length; i++) {
            items.add(item(2, Core.text(SPEED_UNITS[i]), "", i, i == speedUnit()));
        }
        return list(Core.text("SHIP_UNIT_SPEED"), section("", items));
    }

    static SdkShipFontConf GetShipFontConf() {
        SdkShipFontConf conf = new SdkShipFontConf();
        conf.shipFont = Math.max(FONT_MIN, Math.min(FONT_MAX, Core.confInt("SHIP_FONT_SIZE", 12)));
        conf.shipMinFont = FONT_MIN;
        conf.shipMaxFont = FONT_MAX;
        return conf;
    }

    static String GetShipFontDesc(int size) {
        return Core.text("SHIP_FONT_SIZE") + ": " + size;
    }

    static int trackDays() {
        return Math.max(1, Math.min(TRACK_MAX_DAYS, Core.confInt("SHIP_TRACK_DAYS", 1)));
    }

    static SdkShipTrackConf GetShipTrackConf() {
        SdkShipTrackConf conf = new SdkShipTrackConf();
        conf.trackDays = trackDays();
        conf.trackMaxDays = TRACK_MAX_DAYS;
        conf.trackDesc = String.format(Core.text("TRACK_DAYS"), conf.trackDays);
        return conf;
    }

    static SdkURLConf GetURLConf() {
        SdkURLConf conf = new SdkURLConf();
        conf.sendTo = Core.props.getProperty("mail", "");
        conf.feedbackSubject = Core.text("FEEDBACK");
        conf.findPwdSubject = Core.text("COMMON_FIND_PWD");
        conf.termsURL = Core.server + "/page/terms";
        conf.termsTitle = Core.text("TERMS");
        return conf;
    }

    /** The ship types shown; an absent conf means all of them. */
    static List<Integer> filter() {
        List<Integer> types = new ArrayList<>();
        String value = Core.conf("SHIP_FILTER");
        if (value.isEmpty()) {
            for (int type = MIN_TYPE; type <= MAX_TYPE; type++) {
                types.add(type);
            }
        } else if (!value.equals("-")) {
            for (String type : value.split(",")) {
                types.add(Integer.parseInt(type));
            }
        }
        return types;
    }

    static void saveFilter(List<Integer> types) {
        StringBuilder value = new StringBuilder();
        for (int type : types) {
            value.append(value.length() == 0 ? "" : ",").append(type);
        }
        SetParam("SHIP_FILTER", types.isEmpty() ? "-" : value.toString());
    }

    static boolean FilterContains(int type) {
        return filter().contains(type);
    }

    static void FilterAdd(int type) {
        List<Integer> types = filter();
        if (!types.contains(type)) {
            types.add(type);
            saveFilter(types);
        }
    }

    static void FilterDelete(int type) {
        List<Integer> types = filter();
        types.remove(Integer.valueOf(type));
        saveFilter(types);
    }

    static SdkRemoteConf GetRemoteConf() {
        JSONObject json = remote;
        SdkRemoteConf conf = new SdkRemoteConf();
        conf.admobBannerPop = json.optInt("admobBannerPop");
        conf.alertURL = json.optString("alertURL");
        conf.alertTitle = json.optString("alertTitle");
        conf.alertDescription = json.optString("alertDescription");
        return conf;
    }

    static boolean CanShowBanner() {
        return !Core.frame.IsPro() && remote.optInt("banner") == 1;
    }

    /** True on every n-th call, n from the server's settings; never with n 0 or for pro users. */
    static boolean everyNth(String setting, String counter) {
        int every = remote.optInt(setting);
        if (Core.frame.IsPro() || every <= 0) {
            return false;
        }
        IncrementConf(counter, 1);
        return Core.confInt(counter, 0) % every == 0;
    }

    static boolean CanShowPop() {
        return everyNth("pop", "POP_COUNT");
    }

    static boolean CanShowOpen() {
        return everyNth("open", "OPEN_COUNT");
    }
}
