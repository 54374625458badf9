/*
 * Drives ad behaviour across real activities against the ShipServer started by AppTest. It covers
 * the services set up at app start, banners on screens that allow them, and the remote alert or
 * popup shown on returning to the map. It also covers how often the app-open ad appears, the
 * CanShow rules, and that a contributor sees no ads. Tests share the SDK singleton, its stored
 * conf counters such as OPEN_COUNT and POP_COUNT, and the talnedex.server property.
 * popupWithoutAnAlertOnlyOnce therefore restores that property to the shared server before
 * returning.
 */
package co.talnedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import app.activity.AdBannerActivity;
import app.map.MapController;
import app.ui2.AdManager;
import co.findship.TalneDex.R;
import co.talnedex.activity.MapActivity;
import co.talnedex.activity.SettingsActivity;
import co.talnedex.activity.ShipActivity;
import co.talnedex.sdk.SDKFrame;
import co.talnedex.sdk.SDKInterface;
import shipserver.ShipServer;

public class AdsTest extends AppTest {
    /**
     * A single SDK instance serves every test in this class.
     */
    static final SDKInterface sdk = SDKInterface.GetInstance();

    static void remoteConf() {
        // The remote configuration counts as received once alertTitle is non-empty.
        idleUntil(() -> !sdk.GetRemoteConf().alertTitle.isEmpty());
    }

    static ActivityController<MapActivity> map() {
        // setup() runs the activity through creation up to a resumed, visible state.
        return Robolectric.buildActivity(MapActivity.class).setup();
    }

    /** Leaves the map for a list screen and comes back. */
    static void backFromList(ActivityController<MapActivity> map) {
        // The steps follow Android's order for switching screens: the map pauses, the list starts,
        // and only then does the map stop. Coming back reverses this, with the list destroyed
        // after the map resumes.
        map.pause();
        ActivityController<SettingsActivity> list = Robolectric.buildActivity(SettingsActivity.class).setup();
        map.stop();
        list.pause();
        map.restart().resume();
        list.stop().destroy();
        // Runs work posted by the lifecycle callbacks, such as showing a dialog on the map's
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banner once loaded into R.id.adLayout, which shows it. */
    static AdView banner(AdBannerActivity a) {
        // Waits until the screen has an ad manager and its banner has loaded.
        idleUntil(() -> a.adManager != null && a.adManager.isBannerLoaded());
        ViewGroup layout = a.findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The banner must be the first child of R.id.adLayout, and its own first child must read
        // "Ad".
        assertSame(a.adManager.banner, layout.getChildAt(0));
        assertEquals("Ad", ((TextView) a.adManager.banner.getChildAt(0)).getText().toString());
        return a.adManager.banner;
    }

    @Test
    public void appStartsTheAdServices() {
        // The app's ad manager must exist and be bound to this App instance.
        idleUntil(() -> App.adManager != null && App.adManager.application == App.getInstance());
        assertTrue(AppLovinPrivacySettings.doNotSell && AppLovinPrivacySettings.hasUserConsent && MobileAds.appMuted);
    }

    @Test
    public void bannersOnScreensThatAllowThem() {
        remoteConf();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = c.get();
        AdView first = banner(s);
        // The shared server's configuration makes the banner request carry the collapsible extra
        // "bottom".
        assertEquals("bottom", first.request.toInternalRequest().extras.get(AdMobAdapter.class).getString("collapsible"));
        c.pause();
        // Pausing the screen pauses its banner. Resuming keeps the same banner and unpauses it.
        assertTrue(first.paused);
        c.resume();
        assertSame(first, banner(s));
        assertFalse(first.paused);
        // A configuration change replaces the banner with a new one.
        s.onConfigurationChanged(s.getResources().getConfiguration());
        assertNotSame(first, banner(s));
        c.pause().stop().destroy();
        // Destroying the screen drops its ad manager and hides the ad layout.
        assertNull(s.adManager);
        assertEquals(View.GONE, s.findViewById(R.id.adLayout).getVisibility());

        // With a current ship set, ShipActivity also shows a banner.
        sdk.SetCurrShip(235104712, false);
        banner(open(ShipActivity.class));
    }

    @Test
    public void remoteAlertOnComingBackFromAList() {
        // The map is created before the configuration arrives, so the alert can only appear on the
        // later return from a list.
        ActivityController<MapActivity> map = map();
        remoteConf();
        backFromList(map);
        // Clears activities started so far, so the next one seen is the one started by the alert's
        // button.
        shadowOf(map.get()).clearNextStartedActivities();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens a page whose url extra ends in "/page/alert".
        assertTrue(shadowOf(map.get()).getNextStartedActivity().getStringExtra("url").endsWith("/page/alert"));
    }

    @Test
    public void popupWithoutAnAlertOnlyOnce() throws Exception {
        File file = File.createTempFile("ships", ".txt");
        // Copies the server's ships.txt with its ALERT and ADS lines replaced, giving a
        // configuration titled "Quiet".
        Files.writeString(file.toPath(), new String(ShipServer.class.getResourceAsStream("/shipserver/ships.txt").readAllBytes())
                .replaceAll("(?m)^ALERT.*", "ALERT||Quiet|").replaceAll("(?m)^ADS.*", "ADS|1|1|0|0"));
        // Port 0 lets the second server take any free port.
        ShipServer quiet = ShipServer.start(0, file);
        try {
            System.setProperty("talnedex.server", "http://127.0.0.1:" + quiet.port());
            // Init makes the SDK fetch its configuration again, this time from the quiet server.
            sdk.Init(SDKFrame.GetInstance(), App.getDatabaseDir(), App.getStoragePath());
            // Waiting for the title "Quiet" shows that the new configuration has replaced the old
            // one.
            idleUntil(() -> sdk.GetRemoteConf().alertTitle.equals("Quiet"));
            ActivityController<MapActivity> map = map();
            idleUntil(() -> map.get().adsAllowed.get());
            AdManager popups = MapController.getInstance().popupAdManager;
            // The map's popup manager is bound to this map activity.
            assertSame(map.get(), popups.activity);
            idleUntil(() -> popups.popup != null);
            backFromList(map);
            Dialog popup = ShadowDialog.getLatestDialog();
            // The first return from a list shows the popup and sets pageShown.
            assertTrue(popup.isShowing() && AdManager.pageShown);
            backFromList(map);
            // A second return shows no new dialog, and no alert dialog appears at any point.
            assertSame(popup, ShadowDialog.getLatestDialog());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // no collapsible extras with admobBannerPop 0; no app-open ad with its setting 0
            assertTrue(banner(open(SettingsActivity.class)).request.toInternalRequest().extras.isEmpty());
            assertFalse(sdk.CanShowOpen());
        } finally {
            // Points the property back at the shared server so that later tests reach it.
            System.setProperty("talnedex.server", "http://127.0.0.1:" + server.port());
            quiet.stop();
        }
    }

    @Test
    public void appOpenAdOnEveryOtherReturn() {
        ActivityController<MapActivity> map = map();
        remoteConf();
        idleUntil(() -> App.adManager != null);
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            map.pause().stop();
            map.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog ad = ShadowDialog.getLatestDialog();
            // OPEN_COUNT is read after each return. A new, showing dialog is expected exactly when
            // it is even.
            boolean even = Integer.parseInt(SDKInterface.GetConf("OPEN_COUNT")) % 2 == 0;
            assertEquals(even, ad != before && ad.isShowing());
            shown += even ? 1 : 0;
        }
        assertEquals(2, shown);
    }

    @Test
    public void adRules() {
        remoteConf();
        assertTrue(sdk.CanShowBanner());
        // Both counters start at 0, so the pattern below is the same on every run.
        SDKInterface.WriteConf("POP_COUNT", "0");
        SDKInterface.WriteConf("OPEN_COUNT", "0");
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Each call changes the result of later calls, even with nothing else in between.
            // Reading the pairs of characters, CanShowPop is true on calls 3 and 6, and
            // CanShowOpen on calls 2, 4 and 6.
            seen.append(sdk.CanShowPop() ? 'P' : '-').append(sdk.CanShowOpen() ? 'O' : '-');
        }
        assertEquals("---OP--O--PO", seen.toString());
    }

    @Test
    public void noAdsForAContributor() throws Exception {
        // nanoTime makes the account name unique, so registering does not collide with accounts
        // already on the shared server.
        String name = "pro" + System.nanoTime();
        open(SettingsActivity.class);
        sdk.RegisterUser(name, name + "@mail.example", "pw", "pw");
        idleUntil(sdk::IsLogin);
        // The admin endpoint marks the account as a contributor; it must answer 200.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/admin/contributor").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("account=" + name + "&value=1").getBytes());
        assertEquals(200, post.getResponseCode());
        // User info is requested again so that IsContributor reflects the server's change.
        sdk.RequestUserInfo();
        idleUntil(sdk::IsContributor);
        remoteConf();
        assertTrue(MapController.getInstance().isPro());
        // None of the three ad rules allows an ad for a contributor.
        assertFalse(sdk.CanShowBanner() || sdk.CanShowPop() || sdk.CanShowOpen());
        SettingsActivity s = open(SettingsActivity.class);
        assertFalse(s.adAllowed);
        assertNull(s.adManager);
        // The field is cleared first, so a popup manager left over from an earlier test cannot
        // pass the null check below.
        MapController.getInstance().popupAdManager = null;
        MapActivity m = open(MapActivity.class);
        assertNull(MapController.getInstance().popupAdManager);
        // The map also skips the consent request for a contributor.
        assertNull(m.consentInformation);
    }
}
