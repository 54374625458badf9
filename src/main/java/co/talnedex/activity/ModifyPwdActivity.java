/*
 * Shows a change-password form with old, new and confirmation fields and a submit button. Submit
 * passes the three field values to sdk.ModifyPassword. The screen closes when the SDK posts its
 * success notification, or on resume when the user is no longer logged in.
 */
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
        if (msg.what == SDKMessage.kUserModifyPwdOKNotification.ordinal()) {
            finish();
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        String data = (String)item.getClickData();
        if (data != null && data.equals("submit")) {
            // These indexes follow loadItems: 0 is a segment and 1 to 3 are the password fields,
            // so reordering that list means updating these indexes.
            String oldPwd = getItem(1).getValue();
            String userPwd = getItem(2).getValue();
            String confirmPwd = getItem(3).getValue();
            sdk.ModifyPassword(oldPwd, userPwd, confirmPwd);
        }
    }

    @Override
    public List loadItems() {
        setTitleText(SDKInterface.GetString("COMMON_MODIFY_PWD"));
        List data = new ArrayList();
        // Every field starts empty each time the list loads.
        ListItem oldPwdItem = ListItem.createEdit(SDKInterface.GetString("COMMON_MODIFY_PWD_OLD_PWD"), "").setChecked(true);
        ListItem pwdItem = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_PWD"), "").setChecked(true);
        ListItem pwd2Item = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_PWD2"), "").setChecked(true);
        ListItem submitItem = ListItem.createButton(SDKInterface.GetString("COMMON_SUBMIT")).setClickData("submit");

        data.add(ListItem.createSegment(""));
        data.add(oldPwdItem);
        data.add(pwdItem);
        data.add(pwd2Item);
        data.add(ListItem.createSegment(""));
        data.add(submitItem);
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
