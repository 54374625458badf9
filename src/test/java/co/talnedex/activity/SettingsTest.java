/*
 * Robolectric tests that drive the settings screens the way a user would and check where each row
 * leads, that choices reach the live map and survive reopening, and that a language switch reaches
 * screens already open. Rows are found by title, bound to a view through the list's own adapter,
 * then clicked or toggled, and the next started intent is read back as a short destination string.
 * All screens share the SDKInterface singleton, so a map opened first sees every change made later
 * through settings screens.
 */
package co.talnedex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.activity.ListActivity;
import app.ui.ListItem;
import co.findship.TalneDex.R;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKInterface;

public class SettingsTest extends AppTest {
    /**
     * Returns the first item whose title matches and which has click data, so a row without click
     * data under the same title is skipped; with no match the test fails at once.
     */
    static ListItem find(ListActivity a, String title) {
        for (Object o : a.adapter.items) {
            ListItem item = (ListItem) o;
            if (item.getTitle().equals(title) && item.getClickData() != null) {
                return item;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The row's view as the list draws it, bound to the screen. */
    static View row(ListActivity a, String title) {
        ListView list = a.findViewById(R.id.itemListView);
        // Passing no convertView makes the adapter inflate a fresh view for the row's position,
        // the same view the list would draw.
        return list.getAdapter().getView(a.adapter.items.indexOf(find(a, title)), null, list);
    }

    static void tap(ListActivity a, String title) {
        ListView list = a.findViewById(R.id.itemListView);
        int i = a.adapter.items.indexOf(find(a, title));
        // The row's index is given as both position and id.
        list.performItemClick(row(a, title), i, i);
    }

    /**
     * The switch inside the row is clicked, not the row itself, so the row's item-click handler
     * does not run.
     */
    static void toggle(ListActivity a, String title) {
        ((SwitchButton) row(a, title).findViewById(R.id.switcher)).performClick();
    }

    /**
     * Needs an activity to have been started since the last call; each call consumes one intent.
     */
    static String opened(ListActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        String url = i.getStringExtra("url");
        // An intent without a component gives its data URI, such as the mailto or market link.
        // Otherwise substring(21) drops the 21-character prefix "co.talnedex.activity." and any
        // url extra adds its part from "/page" on, so WebActivity with a terms url reads
        // "WebActivity/page/terms".
        return i.getComponent() == null ? i.getDataString()
                : i.getComponent().getClassName().substring(21) + (url == null ? "" : url.substring(url.indexOf("/page")));
    }

    @Test
    public void eachRowGoesWhereItShould() {
        SettingsActivity s = open(SettingsActivity.class);
        assertEquals("Settings", s.titleView.getText().toString());
        // Each entry holds the row title, its expected value and its expected destination; a null
        // destination marks a row that opens a dialog instead of an activity.
        String[][] rows = {{"Map type", "Standard", "MapTypeActivity"}, {"Ship filter", "", "ShipFilterActivity"},
                {"Label font size", "12", null}, {"Speed unit", "kn", "ShipUnitsActivity"},
                {"Contributor", "No", "ContributorActivity"}, {"Feedback", "", "mailto:support@talnedex.example"},
                {"Terms of use", "", "WebActivity/page/terms"}, {"Language", "English", "LangActivity"},
                {"Log in", "", "LoginActivity"}, {"Rate this app", "", "market://details?id=co.findship.TalneDex"}};
        for (String[] r : rows) {
            assertEquals(r[1], find(s, r[0]).getValue());
            tap(s, r[0]);
            // For a dialog row both sides are null, so no intent is read; the row title is the
            // failure message.
            assertEquals(r[0], r[2], r[2] == null ? null : opened(s));
        }
        // The latest dialog is the one the font-size row opened, since the other rows all start
        // activities.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // nanoTime keeps the user name unique across runs, so registration does not clash with an
        // existing account.
        String name = "u" + System.nanoTime();
        SDKInterface.GetInstance().RegisterUser(name, name + "@mail.example", "pw", "pw");
        idleUntil(SDKInterface.GetInstance()::IsLogin);
        // Settings is reopened so its rows are rebuilt for the logged-in user, whose row is titled
        // with the user name.
        s = open(SettingsActivity.class);
        tap(s, name);
        assertEquals("AccountActivity", opened(s));
    }

    @Test
    public void choicesTakeEffectOnTheMapAndStay() {
        MapActivity m = open(MapActivity.class);
        // Waits for the map to exist and fill with more than five markers, then keeps that count
        // as the baseline for the later drop.
        idleUntil(() -> m.map != null && m.map.getMarkers().size() > 5);
        int markers = m.map.getMarkers().size();

        tap(open(MapTypeActivity.class), "Satellite");
        // Choosing "Satellite" gives the hybrid map type on the already open map.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, m.map.getMapType());

        SettingsActivity s = open(SettingsActivity.class);
        toggle(s, "Show map tip");
        assertEquals(View.INVISIBLE, m.tipView.getVisibility());
        toggle(s, "Show scale");
        assertEquals(View.INVISIBLE, m.scaleView.getVisibility());
        toggle(s, "Show grid");
        toggle(s, "Show mile markers");
        toggle(s, "Show ship names");
        // Turning the grid on adds polylines and hiding ship names removes label markers, so both
        // show up together on the map.
        idleUntil(() -> !m.map.getPolylines().isEmpty() && m.map.getMarkers().size() < markers);

        tap(s, "Label font size");
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.bar)).setProgress(10);
        assertEquals("Label font size: 18", ((TextView) d.findViewById(R.id.title)).getText().toString());
        d.findViewById(R.id.okBtn).performClick();
        // Only the OK button writes the new size back to the row.
        assertEquals("18", find(s, "Label font size").getValue());

        tap(open(ShipUnitsActivity.class), "km/h");

        ShipFilterActivity filter = open(ShipFilterActivity.class);
        tap(filter, "Cargo");
        assertFalse(SDKInterface.GetInstance().FilterContains(5));
        // With Cargo filtered out, the ship HOLLANDS DIEP leaves the map.
        idleUntil(() -> m.map.getMarkers().stream().map(Marker::getTitle).noneMatch("HOLLANDS DIEP"::equals));
        toggle(filter, "Show stopped ships");
        toggle(filter, "Show ships");
        // Once ships are hidden the filter list shrinks to three rows.
        assertEquals(3, filter.adapter.items.size());

        // Fresh screens are opened so the values come from stored settings, not from the screens
        // just used.
        s = open(SettingsActivity.class);
        assertEquals("Satellite", find(s, "Map type").getValue());
        assertEquals("km/h", find(s, "Speed unit").getValue());
        assertFalse(find(s, "Show map tip").isChecked() || find(s, "Show ship names").isChecked());
        assertTrue(find(s, "Show grid").isChecked() && find(s, "Show mile markers").isChecked());
        filter = open(ShipFilterActivity.class);
        assertFalse(find(filter, "Show ships").isChecked() || find(filter, "Show stopped ships").isChecked());
    }

    @Test
    public void languageSwitchReachesEveryScreen() {
        MapActivity m = open(MapActivity.class);
        LangActivity lang = open(LangActivity.class);
        // The language activity, the map opened before the switch and a newly opened settings
        // screen must all read Chinese.
        tap(lang, "中文");
        assertEquals("语言", lang.titleView.getText().toString());
        assertEquals("搜索船名、MMSI、呼号或地点", m.searchPanel.searchEdit.getHint().toString());
        assertEquals("设置", open(SettingsActivity.class).titleView.getText().toString());
    }
}
