/*
 * Lists the SDK's ruler units and applies a tapped choice. Click data packs group*1000+index. For
 * example, 2 (group 0, index 2) changes the speed unit and 1003 (group 1, index 3) changes the
 * distance unit. Any other group only refreshes the list.
 */
package co.talnedex.activity;

import android.os.Bundle;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

/**
 * 标尺单位
 */

public class RulerUnitsActivity extends ListActivity {
    @Override
    public void onItemClick(ListItem item) {
        int value = (Integer)item.getClickData();
        int group = value / 1000;
        int idx = value % 1000;

        if (group == 0)
            sdk.RulerChangeSpeedUnit(idx);
        else if (group == 1)
            sdk.RulerChangeDistUnit(idx);

        refreshList();
    }

    @Override
    public List loadItems() {
        return buildItems(sdk.GetRulerUnits());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
