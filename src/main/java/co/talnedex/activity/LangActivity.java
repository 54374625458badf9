/*
 * Lists the available languages and, on a tap, stores the row's click data as the LANG parameter,
 * converted to a string, then rebuilds the list so the choice shows.
 */
package co.talnedex.activity;

import android.os.Bundle;

import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

public class LangActivity extends ListActivity
{

    @Override
    public void onItemClick(ListItem item)
    {
        sdk.SetParam("LANG", item.getClickData() + "");
        this.refreshList();
    }

    @Override
    public List loadItems()
    {
        return this.buildItems(sdk.GetLangTypes());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

}
