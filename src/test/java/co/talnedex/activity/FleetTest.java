/*
 * Robolectric tests of the fleet screens: the category list, a category's ships, the pickers for
 * adding and moving ships, swipe menus and sync with the server's fleet. Fleet state is set up
 * directly through the SDK singleton: add() makes a ship current, files it, then clears the
 * current ship. The UI is driven with AccountTest's row clicks plus swipe(), popup() and enter().
 * rows() flattens the adapter into text so whole lists compare in one assert. The category named
 * by the empty string shows as "My fleet", and a remark follows a category's ship count on a new
 * line of its subtitle.
 */
package co.talnedex.activity;

import static co.talnedex.activity.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import app.activity.BaseActivity;
import app.activity.ListActivity;
import app.ui.ListItem;
import co.findship.TalneDex.R;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.SDKMessage;
import co.talnedex.sdk.type.DrawableLabel;

public class FleetTest extends AppTest {
    /** LION CITY PEARL (Singapore) and HOLLANDS DIEP (North Sea). */
    static final int A = 563041872, B = 244710385;

    /** Makes the ship the current one and waits for its details. */
    static void current(int mmsi) {
        sdk().SetCurrShip(mmsi, false);
        // AddFleetShip acts on the current ship, so its details (url set) must have arrived first.
        idleUntil(() -> sdk().GetShipInfo().url != null);
    }

    static void add(int mmsi, String category) {
        current(mmsi);
        assertTrue(sdk().AddFleetShip(category.getBytes()));
        // Zero clears the current ship, so one add() does not leave a ship current for the next.
        sdk().SetCurrShip(0, false);
    }

    static FleetActivity start(Intent intent) {
        // setup() runs create, start and resume, so the list is filled on return.
        return Robolectric.buildActivity(FleetActivity.class, intent).setup().get();
    }

    static Intent next(BaseActivity a) {
        // Pops the intent the activity started most recently, or null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The rows as "title|subtitle", one a line. */
    static String rows(ListActivity a) {
        StringBuilder sb = new StringBuilder();
        for (Object o : a.adapter.items) {
            sb.append(((ListItem) o).getTitle()).append('|').append(((ListItem) o).getSubtitle()).append('\n');
        }
        return sb.toString();
    }

    /** Swipes the row open and taps the menu item. */
    static void swipe(FleetActivity a, int row, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuListView list = a.findViewById(R.id.itemListView);
        // Swipe-menu items for a category are 0 remark, 1 hide or show on the map, 2 rename and 3
        // delete. For a ship they are 0 remark, 1 move, 2 rename and 3 delete.
        list.openMenu(row);
        list.getMenuView().getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In the fleet action menu, item 0 adds a category and item 1 syncs with the server; on the
     * ship screen, item 0 adds the ship to a fleet.
     */
    static void popup(BaseActivity a, int item) {
        ((LinearLayout) a.popupMenu.getContentView()).getChildAt(item).performClick();
    }

    /** Types the text into the open input dialog and presses OK. */
    static void enter(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.name)).setText(text);
        // Idling after OK lets the dialog's result reach the rows before the next assert.
        d.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsCategoriesAndOpensTheirShips() {
        add(B, "");
        add(A, "Tankers");
        sdk().RemarkFleet("Tankers".getBytes(), "east".getBytes());
        MapActivity map = open(MapActivity.class);
        FleetActivity a = open(FleetActivity.class);
        // My fleet holds B, added under the empty name; Tankers holds A, with its remark "east" on
        // the subtitle's second line.
        assertEquals("My fleet|1 ship\nTankers|1 ship\neast\n", rows(a));
        click(a, 1);
        // The click only records an intent; start() builds the category screen from it, titled by
        // the category.
        FleetActivity t = start(next(a));
        assertEquals("Tankers", t.titleView.getText().toString());
        assertEquals("LION CITY PEARL", t.getItem(0).getTitle());
        click(t, 0);
        assertEquals(MapActivity.class.getName(), next(t).getComponent().getClassName());
        // Tapping a ship sends the map camera there. The move is asynchronous, so the test polls
        // for A's latitude near 1.2.
        idleUntil(() -> Math.abs(map.map.getCameraPosition().target.latitude - 1.2) < 0.1);
    }

    @Test
    public void addButtonMakesCategoriesAndSyncs() throws Exception {
        FleetActivity a = open(FleetActivity.class);
        a.getActionIcon().performClick();
        popup(a, 0);
        enter("Tankers");
        assertTrue(rows(a).contains("Tankers|0 ships"));
        a.getActionIcon().performClick();
        // Syncing while logged out asks for a login instead, and OK starts LoginActivity.
        popup(a, 1);
        assertEquals("Please log in", shadowOf(dialog()).getTitle().toString());
        ok();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        String name = newUser();
        add(A, "Tankers");
        String token = SDKInterface.GetConf("USER_TOKEN");
        // The new user's server fleet holds Cargo with B; the local Tankers with A is not on the
        // server yet.
        http("/fleet", "token=" + token + "&fleet=" + URLEncoder.encode("[{\"name\":\"Cargo\",\"ships\":[{\"mmsi\":" + B + "}]}]", "UTF-8"));
        a.getActionIcon().performClick();
        popup(a, 1);
        idleUntil(() -> rows(a).contains("Cargo|1 ship"));
        // A synced ship's subtitle starts "N/A" until its details are fetched.
        idleUntil(() -> !sdk().GetFleet("Cargo".getBytes())[0].subtitle.startsWith("N/A"));
        // The sync went both ways: the local Tankers ship is now in the server's fleet.
        assertTrue(fleetOf(token).contains("\"mmsi\":" + A));

        // Later syncs keep the user's own changes: a remark synced once and changed, a deleted category.
        swipe(a, 2, 0);
        enter("east");
        // Setting refreshing by hand lets the test detect the sync's end when the layout stops
        // refreshing.
        a.refreshLayout.setRefreshing(true);
        a.getActionIcon().performClick();
        popup(a, 1);
        idleUntil(() -> !a.refreshLayout.isRefreshing());
        swipe(a, 2, 0);
        enter("west");
        // Row 1 is Tankers; deleting it asks for confirmation since it holds a ship.
        swipe(a, 1, 3);
        ok();
        FleetActivity b = open(FleetActivity.class);
        // Opening a new screen syncs again. The server must end with the changed remark "west",
        // not the "east" synced before, and without Tankers.
        idleUntil(() -> fleetOf(token).contains("\"remark\":\"west\""));
        assertEquals("My fleet|0 ships\nCargo|1 ship\nwest\n", rows(b));
        // A fresh login gets another token, so the check reads the server's stored fleet rather
        // than this session's.
        String other = new JSONObject(http("/login", "account=" + name + "&password=pw")).getString("token");
        String copy = fleetOf(other);
        assertTrue(copy, copy.contains("\"remark\":\"west\"") && !copy.contains("Tankers"));
    }

    /** The fleet that the server keeps for the token's user, as a sync with it gets it. */
    static String fleetOf(String token) {
        try {
            return http("/fleet", "token=" + token);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryMenuRemarksHidesRenamesDeletes() {
        add(A, "Tankers");
        sdk().AddFleet("Empty".getBytes());
        MapActivity map = open(MapActivity.class);
        idleUntil(() -> labels(map).contains("FLEETSHIPLABEL_" + A));
        ActivityController<FleetActivity> c = Robolectric.buildActivity(FleetActivity.class).setup();
        FleetActivity a = c.get();
        // The hint toast shows on the first open. After the first swipe, "userSwapped" is stored
        // as "1", and the resume at the end shows no toast.
        assertEquals("Swipe a row to the left for more", ShadowToast.getTextOfLatestToast());
        swipe(a, 1, 0);
        enter("east");
        assertEquals("1", SDKInterface.GetConf("userSwapped"));
        assertTrue(rows(a).contains("Tankers|1 ship\neast\n"));
        swipe(a, 1, 1);
        // Hiding adds "off the map" to the subtitle and removes A's fleet label from the map; the
        // second swipe on item 1 brings it back.
        assertTrue(rows(a).contains("Tankers|1 ship · off the map\neast\n"));
        idleUntil(() -> !labels(map).contains("FLEETSHIPLABEL_" + A));
        swipe(a, 1, 1);
        idleUntil(() -> labels(map).contains("FLEETSHIPLABEL_" + A));
        swipe(a, 1, 2);
        enter("Cargo");
        // After the rename, rows are My fleet, Cargo, Empty. Deleting the empty row 2 needs no
        // confirmation, as the rows change at once.
        swipe(a, 2, 3);
        assertEquals("My fleet|0 ships\nCargo|1 ship\neast\n", rows(a));
        swipe(a, 1, 3);
        // Deleting a category that holds ships asks first, then drops its ships from the fleet.
        assertEquals("Delete this category and its ships?", alert());
        ok();
        assertEquals("My fleet|0 ships\n", rows(a));
        assertFalse(sdk().GetShipInfo().inFleet);
        ShadowToast.reset();
        c.pause().resume();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the objIDs of label markers, space separated; FLEETSHIPLABEL_ ids stand for fleet
     * ships drawn on the map.
     */
    static String labels(MapActivity map) {
        StringBuilder sb = new StringBuilder();
        for (Marker m : map.map.getMarkers()) {
            if (m.getTag() instanceof DrawableLabel) {
                sb.append(((DrawableLabel) m.getTag()).objID).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    public void shipMenuRemarksMovesRenamesDeletes() {
        add(A, "Tankers");
        add(B, "Tankers");
        ActivityController<FleetActivity> c = Robolectric.buildActivity(FleetActivity.class,
                new Intent().putExtra("fleetName", "Tankers")).setup();
        FleetActivity t = c.get();
        swipe(t, 0, 0);
        enter("slow");
        // Rows sort by title, so the renamed row 0, which carries "slow", moves behind LION CITY
        // PEARL.
        swipe(t, 0, 2);
        enter("Zed");
        assertTrue(rows(t).startsWith("LION CITY PEARL|"));
        assertTrue(rows(t).endsWith("\nslow\n"));
        assertEquals("Zed", t.getItem(1).getTitle());
        // Moving Zed opens the picker titled "Move to"; row 0 (My fleet) is picked and the second
        // icon confirms.
        swipe(t, 1, 1);
        FleetActivity p = start(next(t));
        assertEquals("Move to", p.titleView.getText().toString());
        click(p, 0);
        p.getSecondIcon().performClick();
        assertTrue(p.isFinishing());
        // Resuming reloads the category, which now holds one ship.
        c.pause().resume();
        assertEquals(1, t.adapter.items.size());
        assertEquals("Zed", sdk().GetFleet("".getBytes())[0].title);
        // Deleting the last ship empties the category and closes its screen.
        swipe(t, 0, 3);
        assertTrue(t.isFinishing());
        assertFalse(sdk().GetShipInfo().inFleet);
    }

    @Test
    public void pickerAddsTheShipToTheSelectedCategory() {
        sdk().AddFleet("Tankers".getBytes());
        current(A);
        ShipActivity s = open(ShipActivity.class);
        s.getActionIcon().performClick();
        popup(s, 0);
        FleetActivity p = start(next(s));
        assertEquals("Add to", p.titleView.getText().toString());
        // Row 1 is Tankers. The first click selects it, shown by the grey background, the second
        // clears the selection, and the third selects it again before confirming.
        click(p, 1);
        assertEquals(0xFF888888, p.getItem(1).backgroundColor);
        click(p, 1);
        assertNull(p.selectedFleet);
        click(p, 1);
        p.getSecondIcon().performClick();
        assertTrue(p.isFinishing());
        assertEquals(A, sdk().GetFleet("Tankers".getBytes())[0].mmsi);
    }

    @Test
    public void aFullFleetTakesNoMoreShips() throws Exception {
        // The whole-world box must return at least 22 ships, since indices 0 to 21 are used; the
        // first 20 fill My fleet to its limit.
        JSONArray ships = new JSONObject(http("/ships", "box=-180,-90,180,90")).getJSONArray("ships");
        for (int i = 0; i < 20; i++) {
            add(ships.getJSONObject(i).getInt("mmsi"), "");
        }
        current(ships.getJSONObject(20).getInt("mmsi"));
        ShipActivity s = open(ShipActivity.class);
        s.getActionIcon().performClick();
        popup(s, 0);
        // The 21st ship is refused before the picker opens: an alert shows and no activity starts.
        assertEquals("Your fleet already holds 20 ships, the most it can hold.", alert());
        assertNull(next(s));
        assertFalse(sdk().AddFleetShip("".getBytes()));
        newUser(); // nor through a sync with the server's fleet
        // The server's copy of My fleet carries a 22nd ship and a remark.
        http("/fleet", "token=" + SDKInterface.GetConf("USER_TOKEN") + "&fleet=" + URLEncoder.encode("[{\"name\":\"\",\"remark\":\"srv\",\"ships\":[{\"mmsi\":"
                + ships.getJSONObject(21).getInt("mmsi") + "}]}]", "UTF-8"));
        sdk().SyncFleet(false);
        idleUntil(() -> sdk().GetFleets(true)[0].remark.equals("srv"));
        // The remark syncs but the count stays 20, so the server's extra ship is not added.
        assertEquals(20, sdk().GetFleets(true)[0].count);
    }

    @Test
    public void refreshUpdatesPositionsWhenNoRowIsOpen() throws Exception {
        newUser();
        http("/fleet", "token=" + SDKInterface.GetConf("USER_TOKEN") + "&fleet="
                + URLEncoder.encode("[{\"name\":\"Cargo\",\"ships\":[{\"mmsi\":" + B + "}]}]", "UTF-8"));
        sdk().SyncFleet(false);
        idleUntil(() -> sdk().GetFleet("Cargo".getBytes()).length == 1);
        FleetActivity t = start(new Intent().putExtra("fleetName", "Cargo"));
        // Before details arrive, a ship row is titled by its MMSI and its subtitle starts "N/A".
        assertTrue(rows(t).startsWith(B + "|N/A"));
        SwipeMenuListView list = t.findViewById(R.id.itemListView);
        list.openMenu(0);
        Object shown = t.adapter.items;
        // With a swipe menu open, a refresh notification must not replace the shown items, which
        // is checked by identity.
        t.postMessage(SDKMessage.kFleetRefreshOKNotification.ordinal(), "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, t.adapter.items);
        list.closeMenu();
        // Closing the menu re-enables pull to refresh; onRefresh fetches positions and stops the
        // refreshing indicator.
        assertTrue(t.refreshLayout.isEnabled());
        t.refreshLayout.setRefreshing(true);
        t.onRefresh(); // what a pull calls
        idleUntil(() -> rows(t).startsWith("HOLLANDS DIEP|51.4720 N 2.0350 E"));
        assertFalse(t.refreshLayout.isRefreshing());
    }
}
