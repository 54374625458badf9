/*
 * Turns SDK fleet records into list rows for a subtitle layout. Each row gets the record's title,
 * its subtitle with the remark on a second line when there is one, a ship icon, and the record
 * itself as click data. The row type is ship or category, chosen by the mmsi.
 */
package app.ui2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import co.talnedex.sdk.type.SdkFleet;

import java.util.ArrayList;
import java.util.List;

import app.ui.ItemType;
import app.ui.ListItem;
import app.util.ShipIcons;

public class FleetListItem extends ListItem {
    @Override
    public String getLayoutName() {
        return "item_list_item_subtitle";
    }

    public static ListItem fromFleet(final SdkFleet sdkFleet) {
        final Drawable drawable = ShipIcons.getDrawable(sdkFleet.icon);
        final ListItem listItem = new FleetListItem();
        final int mmsi = sdkFleet.mmsi;
        ItemType type;
        // A zero mmsi marks a category entry; any other value marks a ship.
        if (mmsi != 0) {
            type = ItemType.ITEM_FLEET_SHIP;
        } else {
            type = ItemType.ITEM_FLEET_CAT;
        }
        listItem.setType(type);
        listItem.setTitle(sdkFleet.title);
        // Example: subtitle "A" and remark "B" give "A\nB"; an empty remark leaves just "A".
        if (sdkFleet.remark.isEmpty()) {
            listItem.setSubtitle(sdkFleet.subtitle);
        }
        else {
            listItem.setSubtitle(sdkFleet.subtitle + "\n" + sdkFleet.remark);
        }
        listItem.setIcon(drawable);
        listItem.setClickData(sdkFleet);
        if (sdkFleet.isSelected) {
            // Unselected rows keep the default background.
            listItem.setBackgroundColor(Color.GRAY);
        }
        return listItem;
    }

    /**
     * Keeps the array's order with one row per fleet; an empty array gives an empty list.
     */
    public static List<ListItem> fromFleets(final SdkFleet[] fleets) {
        final ArrayList list = new ArrayList();
        for (int length = fleets.length, i = 0; i < length; ++i) {
            list.add(fromFleet(fleets[i]));
        }
        return (List<ListItem>)list;
    }
}
