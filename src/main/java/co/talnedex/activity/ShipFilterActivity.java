/*
 * Lists ship filter settings from the SDK and edits them. Switches write show flags with SetParam,
 * and tapping a row toggles its filter tag in the SDK's filter set; the list is then rebuilt from
 * GetShipSettings.
 */
package co.talnedex.activity;

import android.os.Bundle;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

public class ShipFilterActivity extends ListActivity {

    @Override
    public void onSwitchChanged(ListItem item) {
        int filter = (int) item.getClickData();
        String value = (item.isChecked()) ? "1" : "0";
        // Click data picks the setting: 0 writes SHIP_SHOW and rebuilds the list, 1 writes
        // SHIP_SHOW_STOP without a rebuild, any other value does nothing.
        if(filter == 0) {
            sdk.SetParam("SHIP_SHOW", value);
            refreshList();
        }else if(filter == 1){
            sdk.SetParam("SHIP_SHOW_STOP", value);
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        int filter = (int) item.getClickData();
        // A tag already present is removed, otherwise it is added.
        if (sdk.FilterContains(filter)) {
            sdk.FilterDelete(filter);
        } else {
            sdk.FilterAdd(filter);
        }
        refreshList();
    }

    @Override
    public List loadItems() {
        return buildItems(sdk.GetShipSettings());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
