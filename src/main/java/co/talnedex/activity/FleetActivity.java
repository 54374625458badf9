/*
 * Lists fleet categories and their ships, and lets the user remark, rename, hide, move or delete
 * them through swipe menus. The launching intent picks one of two modes. With fromMmsi zero it
 * browses either the top level or one category named by fleetName. With a nonzero fromMmsi it
 * becomes a picker where one category is selected and the done icon adds or moves a ship. SDK
 * notifications drive reloads: a sync success triggers RefreshFleet, a refresh success stops the
 * pull spinner, and an update success either reloads or closes the screen once its category is
 * empty.
 */
package co.talnedex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.SDKMessage;
import co.talnedex.sdk.type.SdkFleet;
import co.talnedex.sdk.type.SdkMenuList;

import java.util.List;

import app.activity.ListActivity;

import app.ui.InputCallback;
import app.ui.ItemType;
import app.ui.ListItem;
import app.ui.TextInputDialog;

import app.swipe.MenuCreator;
import app.swipe.SwipeMenu;
import app.swipe.SwipeMenuItem;

import app.ui2.FleetListItem;

import app.util.AndroidUtils;
import app.util.ShipIcons;

public class FleetActivity extends ListActivity
{

    /**
     * Name of the category being browsed; empty means the top-level list. onCreate replaces a
     * missing extra with "", so later isEmpty calls never see null.
     */
    public String fleetName = "";
    /**
     * Picker purpose taken from the "from" extra, either "ship_addto" or "ship_moveto"; other
     * values leave the title empty and make the done icon skip any SDK call.
     */
    public String source = "";
    /**
     * Nonzero selects picker mode, which leaves swipe menus and pull-to-refresh off and makes item
     * taps select rather than open.
     */
    public int fromMmsi = 0;

    /**
     * The array last loaded by loadItems; onMenuItemClick indexes it directly by list position,
     * and showSwapTipIfNeeded checks it for null before use.
     */
    public SdkFleet[] fleets;
    public SdkFleet selectedFleet; // selected fleet category/ship when source is set

    /**
     * Chooses the swipe actions by row type; rows of other types get no swipe menu. It is only
     * installed in browse mode.
     */
    public MenuCreator menuCreator = menu ->
    {
        if (menu.getViewType() == ItemType.ITEM_FLEET_CAT.ordinal())
        {
            addCategoryMenu(menu, this);
        }
        else if (menu.getViewType() == ItemType.ITEM_FLEET_SHIP.ordinal())
        {
            addShipMenu(menu, this);
        }
    };

    /**
     * The order of the four addMenuItem calls fixes the indices onMenuItemClick expects for a
     * category: 0 remarks, 1 on/off, 2 rename, 3 delete.
     */
    public static void addCategoryMenu(SwipeMenu menu, Context context)
    {
        SwipeMenuItem remarkItem = new SwipeMenuItem(context);
        remarkItem.setBackground(new ColorDrawable(Color.rgb(0xA5, 0x2A, 0x2A)));
        remarkItem.setWidth(AndroidUtils.dpToPx(80));
        remarkItem.setTitle(SDKInterface.GetString("COMMON_REMARKS"));
        remarkItem.setTitleSize(15);
        remarkItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(remarkItem);

        SwipeMenuItem enableItem = new SwipeMenuItem(context);
        enableItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        enableItem.setWidth(AndroidUtils.dpToPx(80));
        enableItem.setTitle(SDKInterface.GetString("COMMON_ON_OFF"));
        enableItem.setTitleSize(15);
        enableItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(enableItem);

        SwipeMenuItem renameItem = new SwipeMenuItem(context);
        renameItem.setBackground(new ColorDrawable(Color.rgb(102, 51, 153)));
        renameItem.setWidth(AndroidUtils.dpToPx(80));
        renameItem.setTitle(SDKInterface.GetString("COMMON_RENAME"));
        renameItem.setTitleSize(15);
        renameItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(renameItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(AndroidUtils.dpToPx(80));
        deleteItem.setTitle(SDKInterface.GetString("COMMON_DELETE"));
        deleteItem.setTitleSize(15);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Same layout as the category menu, except that index 1 is move instead of on/off: 0 remarks,
     * 1 move, 2 rename, 3 delete.
     */
    public static void addShipMenu(SwipeMenu menu, Context context)
    {
        SwipeMenuItem remarkItem = new SwipeMenuItem(context);
        remarkItem.setBackground(new ColorDrawable(Color.rgb(0xA5, 0x2A, 0x2A)));
        remarkItem.setWidth(AndroidUtils.dpToPx(80));
        remarkItem.setTitle(SDKInterface.GetString("COMMON_REMARKS"));
        remarkItem.setTitleSize(15);
        remarkItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(remarkItem);

        SwipeMenuItem moveItem = new SwipeMenuItem(context);
        moveItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        moveItem.setWidth(AndroidUtils.dpToPx(80));
        moveItem.setTitle(SDKInterface.GetString("COMMON_MOVE"));
        moveItem.setTitleSize(15);
        moveItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(moveItem);

        SwipeMenuItem renameItem = new SwipeMenuItem(context);
        renameItem.setBackground(new ColorDrawable(Color.rgb(102, 51, 153)));
        renameItem.setWidth(AndroidUtils.dpToPx(80));
        renameItem.setTitle(SDKInterface.GetString("COMMON_RENAME"));
        renameItem.setTitleSize(15);
        renameItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(renameItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(AndroidUtils.dpToPx(80));
        deleteItem.setTitle(SDKInterface.GetString("COMMON_DELETE"));
        deleteItem.setTitleSize(15);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    /**
     * True only in browse mode inside a named category when the SDK returns no entries for it. The
     * top level and picker mode are never treated as empty.
     */
    public final boolean isEmptyFleet()
    {
        if (fromMmsi == 0)
        {
            if (!fleetName.isEmpty())
            {
                SdkFleet[] fleets = sdk.GetFleet(fleetName.getBytes());
                if (fleets.length == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public final void syncFleet()
    {
        // Without a login, the token error handler is called with 0 instead of syncing.
        if (!sdk.IsLogin())
        {
            mapController.handleTokenError(0);
        }
        else
        {
            // A successful sync arrives as kFleetSyncOKNotification, which in turn calls
            // RefreshFleet.
            sdk.SyncFleet(false);
        }
    }

    public final String resolveTitle()
    {
        if (fromMmsi == 0)
        {
            // In browse mode the category name is the title, and the top level uses the SDK's own
            // fleet title.
            return !fleetName.isEmpty() ? fleetName : sdk.GetMyFleetTitle();
        }

        if (source.equals("ship_addto"))
        {
            return SDKInterface.GetString("COMMON_ADDTO");
        }

        if (source.equals("ship_moveto"))
        {
            return SDKInterface.GetString("COMMON_MOVETO");
        }

        return "";
    }

    public final void confirmDeleteFleet(SdkFleet fleet)
    {
        // An empty category is deleted at once without asking.
        if (fleet.count == 0)
        {
            sdk.DeleteFleet(fleet.name.getBytes());
            this.refreshList();
            return;
        }

        // Any other count shows a confirmation; a positive count picks the delete-category message
        // and a negative one picks the tip text. The OK label sits on the negative button, and
        // that button deletes, while the positive button only cancels.
        new AlertDialog.Builder(this).setTitle(SDKInterface.GetString("COMMON_DELETE"))
            .setMessage(SDKInterface.GetString(fleet.count > 0 ? "fleet_del_cat_msg" : "fleet_del_cat_tip"))
            .setIcon(android.R.drawable.ic_dialog_info)

            .setPositiveButton(SDKInterface.GetString("COMMON_CANCEL"), null)

            .setNegativeButton(SDKInterface.GetString("COMMON_OK"), (dialog, which) ->
            {
                sdk.DeleteFleet(fleet.name.getBytes());
                refreshList();
            })
            .create()
            .show();
    }

    public final void deleteShipFromFleet(SdkFleet fleet)
    {
        sdk.DeleteFleetShip(fleet.mmsi);
        this.refreshList();
    }

    public final void moveShip(SdkFleet fleet)
    {
        // Reopens this activity in picker mode for the swiped ship so the user can choose its new
        // category.
        Intent intent = new Intent(this, FleetActivity.class);
        intent.putExtra("from", "ship_moveto");
        intent.putExtra("fromMmsi", fleet.mmsi);
        this.startActivity(intent);
    }

    public final void showFleetNameDialog(SdkFleet fleet, boolean isNew)
    {
        InputCallback callback = new InputCallback()
        {
            @Override
            public boolean validate(String text)
            {
                // The SDK call runs inside validate, before onConfirm reloads the list, and true
                // is returned whatever the call did. When isNew is true the fleet argument is
                // never read, so callers pass null.
                if (isNew)
                {
                    sdk.AddFleet(text.getBytes());
                }
                else
                {
                    sdk.RenameFleet(fleet.name.getBytes(), text.getBytes());
                }

                return true;
            }

            @Override
            public void onConfirm()
            {
                refreshList();
            }
        };

        // A new category starts with an empty field; a rename starts from the current name.
        TextInputDialog.show(this, SDKInterface.GetString(isNew ? "fleet_new" : "COMMON_RENAME"), isNew ? "" : fleet.name, callback);
    }

    // remark on category
    public final void showFleetRemarkDialog(SdkFleet fleet)
    {
        InputCallback callback = new InputCallback()
        {
            @Override
            public boolean validate(String text)
            {
                // Keyed by category name, whereas the ship dialogs below key their changes by the
                // ship's mmsi.
                sdk.RemarkFleet(fleet.name.getBytes(), text.getBytes());
                return true;
            }

            @Override
            public void onConfirm()
            {
                refreshList();
            }
        };

        TextInputDialog.show(this, SDKInterface.GetString("COMMON_REMARKS"), fleet.remark, callback);
    }

    public final void showShipRemarkDialog(SdkFleet fleet)
    {
        InputCallback callback = new InputCallback()
        {
            @Override
            public boolean validate(String text)
            {
                sdk.RemarkFleetShip(fleet.mmsi, text.getBytes());
                return true;
            }

            @Override
            public void onConfirm()
            {
                refreshList();
            }
        };

        TextInputDialog.show(this, SDKInterface.GetString("COMMON_REMARKS"), fleet.remark, callback);
    }

    public final void showShipRenameDialog(SdkFleet fleet)
    {
        InputCallback callback = new InputCallback()
        {
            @Override
            public boolean validate(String text)
            {
                sdk.RenameFleetShip(fleet.mmsi, text.getBytes());
                return true;
            }

            @Override
            public void onConfirm()
            {
                refreshList();
            }
        };

        TextInputDialog.show(this, SDKInterface.GetString("COMMON_RENAME"), fleet.name, callback);
    }

    public final void showSwapTipIfNeeded()
    {
        // onSwipeOpened writes "1" to this setting, so the hint appears on each resume until the
        // user has opened a swipe menu once, and only when the list has at least one entry.
        String swapped = SDKInterface.GetConf("userSwapped");
        if (swapped.isEmpty() && fleets != null && fleets.length > 0)
        {
            mapController.showMessage(SDKInterface.GetString("fleet_op_tip"));
        }
    }

    @Override
    public void onHandlerMessage(Message msg)
    {
        if (msg.what == SDKMessage.kFleetUpdateOKNotification.ordinal())
        {
            // A category emptied by the update has nothing left to show, so the screen closes
            // rather than showing an empty list.
            if (this.isEmptyFleet())
            {
                this.finish();
            }
            else
            {
                this.refreshList();
            }
        }
        else if (msg.what == SDKMessage.kFleetRefreshOKNotification.ordinal())
        {
            // Stops the pull-to-refresh spinner for every refresh result; only an obj equal to "1"
            // also reloads the list, through refreshListIfIdle.
            refreshLayout.setRefreshing(false);
            if (msg.obj.equals("1"))
            {
                this.refreshListIfIdle();
            }
        }
        else if (msg.what == SDKMessage.kFleetSyncOKNotification.ordinal())
        {
            // Second step of the sync chain: after a successful sync, fetch the fleet data again.
            sdk.RefreshFleet();
        }
    }

    @Override
    public void onItemClick(ListItem item)
    {
        if (fromMmsi != 0) // addto, moveto
        {
            SdkFleet fleet = (SdkFleet) item.getClickData();

            // Tapping the already selected category clears the selection, and any other tap moves
            // it there, so at most one entry is selected. This check compares names only.
            if (this.selectedFleet != null && this.selectedFleet.name.equals(fleet.name))
            {
                this.selectedFleet = null;
            }
            else
            {
                this.selectedFleet = fleet;
            }

            this.refreshList();
            return;
        }

        SdkFleet clicked = (SdkFleet) item.getClickData();
        // In browse mode a ship row (nonzero mmsi) becomes the current ship and opens the map. A
        // category opens only if it holds at least one ship, in a new instance of this activity
        // scoped to that name.
        if (clicked.mmsi != 0)
        {
            sdk.SetCurrShip(clicked.mmsi, true);
            this.startActivity(new Intent(this, MapActivity.class));
        }
        else if (clicked.count > 0)
        {
            Intent intent = new Intent(this, FleetActivity.class);
            intent.putExtra("fleetName", clicked.name);
            this.startActivity(intent);
        }
    }

    @Override
    public void onRefresh()
    {
        sdk.RefreshFleet();
    }

    @Override
    public void onSwipeOpened()
    {
        // Records that the user has found the swipe menus, which silences the hint from
        // showSwapTipIfNeeded.
        SDKInterface.WriteConf("userSwapped", "1");
    }

    @Override
    public void onMenuItemClick(int position, int index)
    {
        // position is used as an index into fleets, so the list rows must follow the same order as
        // the array. Rows with a nonzero mmsi are ships and all others are categories, matching
        // the two swipe layouts.
        SdkFleet fleet = this.fleets[position];
        if (fleet.mmsi != 0)
        {
            if (index == 0)
            {
                this.showShipRemarkDialog(fleet);
            }
            else if (index == 1)
            {
                this.moveShip(fleet);
            }
            else if (index == 2)
            {
                this.showShipRenameDialog(fleet);
            }
            else if (index == 3)
            {
                this.deleteShipFromFleet(fleet);
            }
        }
        else
        {
            if (index == 0)
            {
                this.showFleetRemarkDialog(fleet);
            }
            else if (index == 1)
            {
                // Passes the category's current hidden flag to the SDK, then reloads to show the
                // new state.
                sdk.ShowFleet(fleet.name.getBytes(), fleet.hidden);
                this.refreshList();
            }
            else if (index == 2)
            {
                this.showFleetNameDialog(fleet, false);
            }
            else if (index == 3)
            {
                this.confirmDeleteFleet(fleet);
            }
        }
    }

    @Override
    public List loadItems()
    {
        this.setTitleText(this.resolveTitle());

        if (fromMmsi == 0)
        {
            if (fleetName.isEmpty())
            {
                // Browse mode loads the top level or only the named category's entries; picker
                // mode always uses GetFleets(false).
                fleets = sdk.GetFleets(true);
            }
            else
            {
                fleets = sdk.GetFleet(fleetName.getBytes());
            }
        }
        else
        {
            fleets = sdk.GetFleets(false);
        }

        // The selection is kept as a separate object, so the fresh array is scanned and the entry
        // with the same name and mmsi is flagged. For example, a selected category with mmsi 0
        // matches only the entry of that name whose mmsi is also 0.
        if (selectedFleet != null)
        {
            for (SdkFleet f : fleets)
            {
                if (f.name.equals(selectedFleet.name) && f.mmsi == selectedFleet.mmsi)
                {
                    f.isSelected = true;
                }
            }
        }
        return FleetListItem.fromFleets(fleets);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.fleetName = intent.getStringExtra("fleetName");
        this.source = intent.getStringExtra("from");
        this.fromMmsi = intent.getIntExtra("fromMmsi", 0);

        // Missing extras become empty strings so the mode checks below can call isEmpty and equals
        // without null checks.
        if (this.fleetName == null) this.fleetName = "";
        if (this.source == null) this.source = "";

        if (fromMmsi == 0)
        {
            this.setItemListener(menuCreator);
            refreshLayout.setEnabled(true);
        }

        // The add icon shows at the top level and in picker mode, but not inside a browsed
        // category.
        if (this.fleetName.isEmpty() || !this.source.isEmpty()) // need create fleet
        {
            ImageView btn = this.getActionIcon();
            btn.setVisibility(View.VISIBLE);
            btn.setImageDrawable(ShipIcons.loadDrawable(this, "fleet_add"));

            btn.setOnClickListener(view ->
            {
                // In picker mode the icon goes straight to the new-category dialog. In browse mode
                // it opens a menu whose ids 0 and 1 map to new category and sync.
                if (fromMmsi != 0)
                {
                    this.showFleetNameDialog(null, true);
                }
                else
                {
                    showPopupMenu(view,
                        new SdkMenuList(new String[] { SDKInterface.GetString("fleet_new"), SDKInterface.GetString("fleet_sync") }, new int[] { 0, 1 }),
                        (idx, item) ->
                        {
                            switch (idx)
                            {
                                case 0: this.showFleetNameDialog(null, true); return true;
                                case 1: this.syncFleet(); return true;
                            }
                            return true;
                        }
                    );
                }
            });
        }

        if (fromMmsi != 0)
        {
            ImageView doneIcon = this.getSecondIcon();
            doneIcon.setVisibility(View.VISIBLE);
            doneIcon.setImageDrawable(ShipIcons.loadDrawable(this, "fleet_done"));

            doneIcon.setOnClickListener(v ->
            {
                // With no selection an empty name is passed, and the screen closes after the click
                // in every case.
                String fleet = this.selectedFleet == null ? "" : this.selectedFleet.name;

                if (source.equals("ship_addto"))
                {
                    // Only the category name is sent here; the move case also passes fromMmsi.
                    sdk.AddFleetShip(fleet.getBytes());
                }
                else if (source.equals("ship_moveto"))
                {
                    sdk.MoveFleetShip(this.fromMmsi, fleet.getBytes());
                }

                this.finish();
            });
        }

        if (fromMmsi == 0)
        {
            // A local array, separate from the fleets field, used only to start the first sync at
            // the top level and to decide on the ad banner, which needs two or more entries.
            SdkFleet[] fleets;

            if (fleetName.isEmpty())
            {
                fleets = sdk.GetFleets(true);
                sdk.SyncFleet(true);
            }
            else
            {
                fleets = sdk.GetFleet(fleetName.getBytes());
            }

            if (fleets.length >= 2)
            {
                this.enableAdBanner();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // If the browsed category has no entries on return, the screen closes instead of showing
        // an empty list.
        if (this.isEmptyFleet()) // deleted all
        {
            this.finish();
            return;
        }

        if (fromMmsi == 0)
        {
            showSwapTipIfNeeded();
        }
    }

}
