/*
 * Provides a login form with a register link and a password-recovery email. The typed credentials
 * live in static fields so that a rebuilt list can refill them, and they are cleared when the
 * activity is destroyed. The screen closes on a login-success notification, or on resume when the
 * SDK already reports a login.
 */
package co.talnedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.SDKMessage;
import co.talnedex.sdk.type.SdkURLConf;

import java.util.ArrayList;
import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

import app.util.AndroidUtils;

public class LoginActivity extends ListActivity
{

    public static String username;
    public static String password;

    @Override
    public void onHandlerMessage(Message msg)
    {
        if (msg.what == SDKMessage.kUserLoginOKNotification.ordinal())
        {
            this.finish();
        }
    }

    @Override
    public void onItemClick(ListItem item)
    {
        String tag = (String) item.getClickData();

        switch (tag)
        {
            case "login":
                // Rows 1 and 2 are the account and password edits, following the order built in
                // loadItems; reordering the rows there would break these reads.
                username = getItem(1).getValue();
                password = getItem(2).getValue();
                sdk.Login(username, password);
                break;

            case "forgot":
                SdkURLConf conf = sdk.GetURLConf();
                // Opens an email draft using the recipient and subject from the SDK's URL
                // configuration, with an empty body.
                AndroidUtils.sendEmailWithBody(this, conf.sendTo, conf.findPwdSubject, "");
                break;
        }
    }

    @Override
    public List loadItems()
    {
        this.setTitleText(SDKInterface.GetString("ACCOUNT_MY"));

        String account = sdk.GetUserAccount();

        ListItem itemSegment1 = ListItem.createSegment("");
        // A stored account wins over the typed username and blanks the password field; otherwise
        // both fields are refilled from the static values.
        ListItem itemAccount = ListItem.createEdit(SDKInterface.GetString("EMAIL_USERNAME"), !account.isEmpty() ? account : username).setClickData("account");
        ListItem itemPassword = ListItem.createEdit(SDKInterface.GetString("PASSWORD"), !account.isEmpty() ? "" : password).setChecked(true).setClickData("pwd");
        ListItem itemLogin = ListItem.createButton(SDKInterface.GetString("COMMON_LOGIN")).setClickData("login");
        ListItem itemFindPassword = ListItem.createText(SDKInterface.GetString("COMMON_FIND_PWD")).setClickData("forgot");

        List items = new ArrayList();
        items.add(itemSegment1);
        items.add(itemAccount);
        items.add(itemPassword);
        items.add(ListItem.createSegment(""));
        items.add(itemLogin);
        items.add(itemFindPassword);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        TextView reg = this.getActionText();
        reg.setVisibility(View.VISIBLE);
        reg.setText(SDKInterface.GetString("COMMON_REG"));
        reg.setOnClickListener(v -> this.startActivity(new Intent(this, RegisterActivity.class)));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Clearing both statics keeps credentials from this visit out of the next form.
        password = "";
        username = "";
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (sdk.IsLogin())
        {
            finish();
        }
    }

}
