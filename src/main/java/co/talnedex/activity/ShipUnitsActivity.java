/*
 * Lists ship unit choices from the SDK; tapping one stores a speed unit with SetParam and rebuilds
 * the list so the choice shows.
 */
package co.talnedex.activity;

import android.os.Bundle;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

public class ShipUnitsActivity extends ListActivity {

    @Override
    public void onItemClick(ListItem item) {
        int data = (int) item.getClickData();
        // Only the remainder below 1000 is stored, e.g. click data 1002 is sent as "2".
        data = data % 1000;
        sdk.SetParam("SHIP_UNIT_SPEED", data + "");
        refreshList();
    }

    @Override
    public List loadItems() {
        return buildItems(sdk.GetShipUnits());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
