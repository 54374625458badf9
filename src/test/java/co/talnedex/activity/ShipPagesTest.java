/*
 * Robolectric tests of the ship detail list, its fleet menu and the in-app web page, all for one
 * ship selected through SDKInterface. A ship is made current and its info loaded before
 * ShipActivity opens, list rows are flattened to "title|value" strings, and menu clicks are
 * followed by idling so asynchronous updates land. The web tests build WebActivity with title and
 * url extras, then drive its history and its WebViewClient callbacks by hand.
 */
package co.talnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static co.talnedex.activity.MapShipsTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.ListItem;
import co.findship.TalneDex.R;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKInterface;

/** The pages a ship's menu opens: its details (ShipActivity) and its web page (WebActivity). */
public class ShipPagesTest extends AppTest {
    /**
     * This MMSI is the one the detail rows show.
     */
    static final int ALDERNEY = 235104712;

    /**
     * Waiting for a url in the ship info serves as the sign that its details are loaded, since
     * ShipActivity reads the current ship when it opens.
     */
    static ShipActivity openShip() {
        SDKInterface.GetInstance().SetCurrShip(ALDERNEY, false);
        idleUntil(() -> SDKInterface.GetInstance().GetShipInfo().url != null);
        return open(ShipActivity.class);
    }

    /**
     * Turns each item into "title|value", for example "MMSI: 235104712|IMO: 9412232"; a row with
     * no value ends in "|".
     */
    static List<String> rows(ShipActivity s) {
        List<String> rows = new ArrayList<>();
        for (Object o : s.adapter.items) {
            ListItem item = (ListItem) o;
            rows.add(item.title + "|" + item.getValue());
        }
        return rows;
    }

    /** Opens the ship's menu and clicks its one item; gives the item's title. */
    static String fleetMenu(ShipActivity s) {
        // The popup's content must be a LinearLayout whose first child is a TextView.
        s.getActionIcon().performClick();
        TextView item = (TextView) ((LinearLayout) s.popupMenu.getContentView()).getChildAt(0);
        String title = item.getText().toString();
        item.performClick();
        idle();
        return title;
    }

    @Test
    public void listsTheDetailsInTheCurrentLanguageAndUnits() {
        ShipActivity s = openShip();
        assertEquals("ALDERNEY SPIRIT", s.titleView.getText().toString());
        // containsAll lets the list hold extra rows in any order.
        assertTrue(rows(s).containsAll(List.of("MMSI: 235104712|IMO: 9412232", "Length: 89 m|Flag: GB",
                "Width: 14 m|Built: 2008", "DWT: 4850 t|GT: 2980", "Type: Passenger|Call sign: 2DKQ4",
                "Lat: 50.9120 N|Lon: 1.2040 E", "Course: 44.5°|Heading: 45°", "Speed: 11.2 kn|Draught: 5.4 m",
                "Destination: GB FXT|ETA: 06-14 18:30", "Status: Under way using engine|")));

        SDKInterface sdk = SDKInterface.GetInstance();
        // After these two parameters and a refresh the rows read in Chinese with km/h speeds: 11.2
        // kn times 1.852 gives the 20.7 shown.
        sdk.SetParam("LANG", "1");
        sdk.SetParam("SHIP_UNIT_SPEED", "1");
        sdk.RefreshCurrShip();
        idleUntil(() -> rows(s).contains("航速：20.7 公里/小时|吃水：5.4 m"));
        assertTrue(rows(s).contains("类型：客船|呼号：2DKQ4"));
    }

    @Test
    public void itsMenuAddsTheShipToTheFleetOrRemovesIt() {
        ShipActivity s = openShip();
        assertEquals("Add to fleet", fleetMenu(s));
        // Adding to the fleet starts FleetActivity as a picker, marked with "ship_addto" and the
        // ship's MMSI.
        Intent picker = shadowOf(s).getNextStartedActivity();
        assertEquals(FleetActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("ship_addto", picker.getStringExtra("from"));
        assertEquals(ALDERNEY, picker.getIntExtra("fromMmsi", 0));

        // what the picker does with the default category
        SDKInterface.GetInstance().AddFleetShip("".getBytes());
        // The activity's own ship copy is updated asynchronously, so the test waits for it.
        idleUntil(() -> s.ship.inFleet);
        assertEquals("Remove from fleet", fleetMenu(s));
        // The SDK's info already reports the ship out of the fleet, while the activity's copy
        // follows after further idling.
        assertFalse(SDKInterface.GetInstance().GetShipInfo().inFleet);
        idleUntil(() -> !s.ship.inFleet);
        // Removal starts no activity, unlike adding.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    static WebActivity openWeb(String title, String url) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
        // setup() runs the activity through create, start and resume, so the page load has begun
        // when this returns.
        return Robolectric.buildActivity(WebActivity.class, intent.putExtra("title", title).putExtra("url", url)).setup().get();
    }

    @Test
    public void theWebPageLoadsShowsItsTitleAndStepsBack() throws Exception {
        openShip();
        String url = SDKInterface.GetInstance().GetShipInfo().url;
        // The page at the ship's url is read directly to check its HTML title before the web view
        // loads it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>ALDERNEY SPIRIT</title>"));
        }
        WebActivity w = openWeb("ALDERNEY SPIRIT", url);
        assertEquals(url, shadowOf(w.webView).getLastLoadedUrl());
        assertEquals("ALDERNEY SPIRIT", ((TextView) w.findViewById(R.id.title)).getText().toString());

        // a link followed to the terms page, then back twice
        String terms = SDKInterface.GetInstance().GetURLConf().termsURL;
        // With two history entries, the first back press returns to the ship page and the second,
        // with nothing left behind it, finishes the activity.
        shadowOf(w.webView).pushEntryToHistory(url);
        shadowOf(w.webView).pushEntryToHistory(terms);
        w.findViewById(R.id.back).performClick();
        assertEquals(url, w.webView.getUrl());
        assertFalse(w.isFinishing());
        w.findViewById(R.id.back).performClick();
        assertTrue(w.isFinishing());
    }

    /**
     * Builds a minimal GET request in which only the url and the main-frame flag vary.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void aPageErrorIsToastedAndAnSslErrorIsRefused() {
        String terms = SDKInterface.GetInstance().GetURLConf().termsURL;
        WebActivity w = openWeb("Terms", terms);
        WebViewClient client = shadowOf(w.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // An error on a non-main-frame resource, here a .png, shows no toast; only a main-frame
        // error is toasted as "Error" plus the description.
        client.onReceivedError(w.webView, request(terms + ".png", false), error);
        idle();
        assertNull(ShadowToast.getLatestToast());
        client.onReceivedError(w.webView, request(terms, true), error);
        idle();
        assertEquals("Error\nnet::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        // Collects the calls the page makes on the SSL handler, so the test can see that it
        // cancelled and never proceeded.
        List<String> answers = new ArrayList<>();
        client.onReceivedSslError(w.webView, new SslErrorHandler() {
            public void proceed() { answers.add("proceed"); }
            public void cancel() { answers.add("cancel"); }
        }, new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "c", "d"), terms));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The certificate has expired.", shadowOf(dialog).getMessage().toString());
        // The dialog for an expired certificate shows no positive button, leaving cancel as the
        // only answer.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("cancel"), answers);
    }
}
