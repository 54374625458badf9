/*
 * Builds the settings list from sdk.GetSettings and keeps the sections for later lookups. Switches
 * and taps are routed by click data packed as group*1000+row. Switches write 1 or 0 to SDK map and
 * ship display parameters. Taps open sub-screens, send feedback mail, show the terms page, open a
 * link, or show the ship font size dialog. A confirmed font size is written as SHIP_FONT_SIZE and
 * the list reloads.
 */
package co.talnedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkSectionList;
import co.talnedex.sdk.type.SdkShipFontConf;
import co.talnedex.sdk.type.SdkURLConf;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;
import app.ui.SeekBarCallback;
import app.ui.SeekBarDialog;

import app.util.AndroidUtils;

/**
 * 设置对话框
 */

public class SettingsActivity extends ListActivity {
    public SdkSectionList sections;

    @Override
    public void onSwitchChanged(ListItem item) {
        // For example, 1001 gives group 1, row 1, which writes SHIP_SHOW_LABEL. Groups and rows
        // not listed are ignored.
        int value = (Integer)item.getClickData();
        int group = value / 1000;
        int row = value % 1000;

        if (group == 0) {
            if (row == 1) {
                sdk.SetParam("MAP_SHOW_TIP", (item.isChecked()) ? "1" : "0");
            } else if (row == 2) {
                sdk.SetParam("MAP_SHOW_GRID", (item.isChecked()) ? "1" : "0");
            } else if (row == 3) {
                sdk.SetParam("MAP_SHOW_SCALE", (item.isChecked()) ? "1" : "0");
            } else if (row == 4) {
                sdk.SetParam("MAP_SHOW_MILEMARKER", (item.isChecked()) ? "1" : "0");
            }
        } else if (group == 1) {
            if (row == 1) {
                sdk.SetParam("SHIP_SHOW_LABEL", (item.isChecked()) ? "1" : "0");
            }
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        SdkURLConf urlConf = sdk.GetURLConf();
        int value = (Integer)item.getClickData();
        int group = value / 1000;
        int row = value % 1000;

        if (group == 0){
            if (row == 0) { // 地图类型
                startActivity(new Intent(this, MapTypeActivity.class));
            }
        } else if (group == 1) {
            // In the ship group the last two rows are counted from the end. With 5 items, row 3
            // (5-3=2) opens the font dialog and row 4 opens the units screen. This relies on
            // sections having been loaded by loadItems.
            int count = sections.sections[group].items.length;
            if (row == 0) {
                startActivity(new Intent(this, ShipFilterActivity.class));
            } else if (count - row == 2) {
                showFontSizeDialog();
            } else if (count - row == 1) {
                startActivity(new Intent(this, ShipUnitsActivity.class));
            }
        } else if (group == 2) {
            if (row == 0) { // show contributor
                startActivity(new Intent(this, ContributorActivity.class));
            } else if (row == 1) {
                AndroidUtils.sendEmail(this, urlConf.sendTo, urlConf.feedbackSubject);
            } else if (row == 2) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", urlConf.termsURL);
                intent.putExtra("title", urlConf.termsTitle);
                startActivity(intent);
            }
        } else if (group == 3) {
            startActivity(new Intent(this, LangActivity.class));
        } else if (group == 4) {
            if(row == 0) {
                // Logged-out users are sent to login and logged-in users to the account screen.
                if(!sdk.IsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // 去个人中心
                    startActivity(new Intent(this, AccountActivity.class));
                }
            }
        } else if (group == 5) {
            // The link is the data of the first item in section 5.
            String url = sections.sections[group].items[0].data;
            AndroidUtils.openUrl(this, url);
        }
    }

    @Override
    public List loadItems() {
        // Stored so onItemClick counts rows and reads link data from the same sections the list
        // was built from.
        sections = sdk.GetSettings();
        return buildItems(sections);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableAdBanner();
    }

    /**
     * Opens a seek bar that runs from shipMinFont to shipMaxFont and starts at the current
     * shipFont. Each position is labelled with the SDK's description of that size. Cancel changes
     * nothing, and confirm saves the size as a decimal string.
     */
    public final void showFontSizeDialog() {
        SdkShipFontConf shipFontConf = sdk.GetShipFontConf();
        SeekBarCallback callback = new SeekBarCallback() {
            @Override
            public void onProgressChanged(int minValue, TextView textView) {
                textView.setText(SDKInterface.GetInstance().GetShipFontDesc(minValue));
            }
            @Override
            public void onCancel() { }
            @Override
            public void onConfirm(int minValue) {
                sdk.SetParam("SHIP_FONT_SIZE", minValue + "");
                refreshList();
            }
        };
        SeekBarDialog.show(this, SDKInterface.GetInstance().GetShipFontDesc(shipFontConf.shipFont),
                shipFontConf.shipMinFont, shipFontConf.shipMaxFont, shipFontConf.shipFont, callback);
    }
}
