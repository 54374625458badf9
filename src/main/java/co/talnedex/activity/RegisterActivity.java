/*
 * Shows a registration form with email, user name, password and confirmation fields and a submit
 * button. Submit copies the field values into static fields and passes them to sdk.RegisterUser,
 * and the screen closes on the SDK's success notification. Because the values are static, a list
 * reload refills the form with what was last submitted, until onDestroy resets all four to empty
 * strings.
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
 * 使用邮件注册
 */

public class RegisterActivity extends ListActivity {
    public static String email;
    public static String username;
    public static String password;
    public static String password2;

    @Override
    public void onHandlerMessage(Message msg) {
        if (msg.what == SDKMessage.kUserRegisterOKNotification.ordinal()) {
            finish();
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        String data = (String)item.getClickData();
        if (data.equals("submit")) {
            // Indexes match loadItems: 0 is a segment, followed by email, user name, password and
            // confirmation at 1 to 4.
            email = getItem(1).getValue();
            username = getItem(2).getValue();
            password = getItem(3).getValue();
            password2 = getItem(4).getValue();
            // The user name is passed before the email here, unlike the order of the form fields.
            sdk.RegisterUser(username, email, password, password2);
        }
    }

    @Override
    public List loadItems() {
        setTitleText(SDKInterface.GetString("COMMON_REG"));
        List data = new ArrayList();

        ListItem emailItem = ListItem.createEdit(SDKInterface.GetString("EMAIL"), email).setClickData("email");
        ListItem userItem = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_USERNAME"), username).setClickData("userid");
        ListItem pwdItem = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_PWD"), password).setChecked(true).setClickData("pwd");
        ListItem pwd2Item = ListItem.createEdit(SDKInterface.GetString("COMMON_REG_PWD2"), password2).setChecked(true).setClickData("pwd2");
        ListItem submitItem = ListItem.createButton(SDKInterface.GetString("COMMON_SUBMIT")).setClickData("submit");

        data.add(ListItem.createSegment(""));
        data.add(emailItem);
        data.add(userItem);
        data.add(pwdItem);
        data.add(pwd2Item);
        data.add(ListItem.createSegment(""));
        data.add(submitItem);
        return data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        email = username = password = password2 = "";
    }
}
