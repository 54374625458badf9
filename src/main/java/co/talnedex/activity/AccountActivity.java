/*
 * Shows the signed-in user's account details as a list and routes taps to password change, logout
 * or account deletion. onResume asks the SDK for fresh user info, and the resulting notification
 * rebuilds the list from GetUserInfo. A user who is not logged in closes the screen instead.
 */
package co.talnedex.activity;

import android.content.Intent;
import android.os.Message;

import co.talnedex.sdk.SDKMessage;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

public class AccountActivity extends ListActivity
{

    @Override
    public void onHandlerMessage(Message msg)
    {
        if (msg.what == SDKMessage.kUserInfoOKNotification.ordinal())
        {
            this.refreshList();
        }
    }

    @Override
    public void onItemClick(ListItem item)
    {
        // click data encodes menu * 1000 + id
        int action = (int) item.getClickData();
        // For example, click data 2001 gives menu 2 and id 1, which asks to delete the account;
        // any id under menu 1 opens the password screen.
        int menu = action / 1000;
        int id = action % 1000;

        if (menu == 1)
        {
            this.startActivity(new Intent(this, ModifyPwdActivity.class));
        }
        else if (menu == 2)
        {
            if (id == 0)
            {
                mapController.confirmLogout();
            }
            else if (id == 1)
            {
                mapController.confirmDeleteAccount();
            }
        }
    }

    @Override
    public List loadItems()
    {
        return this.buildItems(sdk.GetUserInfo());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (sdk.IsLogin())
        {
            sdk.RequestUserInfo();
        }
        else
        {
            this.finish();
        }
    }

}
