package co.talnedex.activity;

import android.os.Message;

import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.SDKMessage;

import java.util.ArrayList;
import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

/**
 * 更新密码对话框
 */

public class ModifyPwdActivity extends ListActivity {
    @Override
    public void onHandlerMessage(Message msg) {
        // Closes only on the sdk's success notification. On failure the form stays open.
        if (msg.what == SDKMessage.kUserModifyPwdOKNotification.ordinal()) {
            finish();
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        String data = (String)item.getClickData();
        if (data != null && data.equals("submit")) {
            // Indices 1 to 3 are the three edit rows, because index 0 is the segment header added
            // in loadItems. Reorder both together.
            ListItem item1 = getItem(1);
            String oldPwd = item1.getValue();
            String userPwd = (getItem(2)).getValue();
            String userPwd2 = (getItem(3)).getValue();
            sdk.ModifyPassword(oldPwd, userPwd, userPwd2);
        }
    }

    @Override
    public List loadItems() {
        setTitleText(SDKInterface.GetString("COMMON_MODIFY_PWD"));
        List data = new ArrayList();
        ListItem item0 = ListItem.createEdit(SDKInterface.GetString("COMMON_MODIFY_PWD_OLD_PWD"), "").setChecked(true);
        ListItem item1 = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_PWD"), "").setChecked(true);
        ListItem item2 = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_PWD2"), "").setChecked(true);
        ListItem item3 = ListItem.createButton(SDKInterface.GetString("COMMON_SUBMIT")).setClickData("submit");

        data.add(ListItem.createSegment(""));
        data.add(item0);
        data.add(item1);
        data.add(item2);
        data.add(ListItem.createSegment(""));
        data.add(item3);
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不再是会员状态
        if(!sdk.IsLogin()) {
            finish();
        }
    }
}
