/*
 * Shows one ship's details as a list screen and keeps them current. onCreate and refreshShip read
 * the ship from the SDK into the shared ship field, and loadItems builds every row and the title
 * from it. onResume asks the SDK to refresh the current ship, and a ship or fleet update message
 * runs refreshShip again. The action icon opens the SDK's ship menu, and the one button row
 * renames the fleet ship.
 */
package co.talnedex.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKMessage;
import co.talnedex.sdk.type.SdkShip;

import java.util.ArrayList;
import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;
import app.ui.ItemType;

public class ShipActivity extends ListActivity {

    /**
     * Replaced on each refreshShip; loadItems reads it without a null check, so it must be set
     * before the list is built.
     */
    public SdkShip ship;

    @Override
    public void onHandlerMessage(Message msg) {
        // Messages are matched by enum ordinal; only these two update kinds re-read the ship, and
        // all others are ignored.
        if (msg.what == SDKMessage.kShipUpdateOKNotification.ordinal() || msg.what == SDKMessage.kFleetUpdateOKNotification.ordinal()) {
            refreshShip();
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        // Only the value button built in loadItems starts a rename, and only when it has an action
        // view; the ship's own name goes as bytes with its mmsi as the uid, so the fleet entry
        // takes that name.
        if (item.getTypeOrdinal() == ItemType.ITEM_VALUE_BUTTON.ordinal() && item.getActionView() != null) {
            sdk.RenameFleetShip(ship.mmsi, ship.name.getBytes());
        }
    }

    @Override
    public List loadItems() {
        List items = new ArrayList();

        items.add(ListItem.createDivider());
        // The button row appears only for a fleet ship whose shown name differs from its name,
        // e.g. displayName "A" against name "B" adds it, while equal names skip it.
        if(ship.inFleet && !ship.displayName.equals(ship.name)){
            items.add(ListItem.createValueButton(ship.nameDesc, ship.nameApplyTitle).setTextSize(13));
        }
        items.add(ListItem.createLeftRight(ship.mmsiDesc, ship.imoDesc));
        items.add(ListItem.createLeftRight(ship.lengthDesc, ship.flagDesc));
        items.add(ListItem.createLeftRight(ship.widthDesc, ship.buildDesc));
        items.add(ListItem.createLeftRight(ship.dwtDesc, ship.gtDesc));
        items.add(ListItem.createLeftRight(ship.typeDesc, ship.callsignDesc));

        items.add(ListItem.createDivider());
        items.add(ListItem.createLeftRight(ship.latDesc, ship.lonDesc));
        items.add(ListItem.createLeftRight(ship.courseDesc, ship.trueheadDesc));
        items.add(ListItem.createLeftRight(ship.speedDesc, ship.draughtDesc));
        items.add(ListItem.createLeftRight(ship.destDesc, ship.etaDesc));
        items.add(ListItem.createSubtitle(ship.statusDesc, "").setTextSize(13));
        items.add(ListItem.createSubtitle(ship.timeDesc, "").setTextSize(13));

        // The title follows the shown name and is set again on each rebuild.
        setTitleText(ship.displayName);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = getActionIcon();
        iv.setImageResource(R.drawable.fleet_add);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(view -> {
            showPopupMenu(view, sdk.GetShipMenu(), (index, item) -> {
                // Menu entry id 0 is the only one acted on; every selection returns true.
                if (item.getId() == 0) {
                    showFleetMenu();
                }
                return true;
            });
        });

        // Read here so the list has data before any update message arrives.
        refreshShip();
        enableAdBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only asks the SDK to refresh; the list itself is rebuilt by refreshShip, which the
        // update messages trigger.
        sdk.RefreshCurrShip();
    }

    public final void showFleetMenu() {
        mapController.addShipToFleet();
    }

    public void refreshShip() {
        ship = sdk.GetShipInfo();
        refreshList();
    }

}
