/*
 * Lists the SDK's map types. A tap stores the item's click data, as a string, in the MAP_TYPE
 * parameter and then rebuilds the list from GetMapTypes.
 */
package co.talnedex.activity;

import android.os.Bundle;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

/**
 * 地图类型对话框
 */

public class MapTypeActivity extends ListActivity {
    @Override
    public void onItemClick(ListItem item) {
        sdk.SetParam("MAP_TYPE", ""+item.getClickData());
        refreshList();
    }

    @Override
    public List loadItems() {
        return buildItems(sdk.GetMapTypes());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
