/*
 * Shows a short contribution notice with a contact button that opens an email draft. The notice
 * and form texts come from localized strings in which each exclamation mark stands for a line
 * break.
 */
package co.talnedex.activity;

import co.talnedex.sdk.SDKInterface;

import java.util.ArrayList;
import java.util.List;

import app.activity.ListActivity;

import app.ui.ListItem;

import app.util.AndroidUtils;

public class ContributorActivity extends ListActivity
{

    @Override
    public void onItemClick(ListItem item)
    {
        String data = (String) item.getClickData();

        if (data.equals("contact"))
        {
            String subject = SDKInterface.GetString("CONTRIBUTE");
            String desc = SDKInterface.GetString("CONTRIBUTE_FORM");

            // The form text becomes the email body, with every "!" turned into a newline, so the
            // draft arrives pre-filled.
            AndroidUtils.sendEmailWithBody(this, "contact@mail.example", subject, desc.replaceAll("!", "\n"));
        }
    }

    @Override
    public List loadItems()
    {
        this.setTitleText(SDKInterface.GetString("CONTRIBUTE"));

        ListItem itemSegment1 = ListItem.createSegment("");
        ListItem itemDesc = ListItem.createValueItem(SDKInterface.GetString("CONTRIBUTE_DESC").replaceAll("!", "\n"));
        ListItem itemSegment2 = ListItem.createSegment("");
        // The click data "contact" is the only value onItemClick acts on.
        ListItem itemContact = ListItem.createButton(SDKInterface.GetString("CONTRIBUTE_CONTACT")).setClickData("contact");

        List items = new ArrayList();
        items.add(itemSegment1);
        items.add(itemDesc);
        items.add(itemSegment2);
        items.add(itemContact);

        return items;
    }
}
