package co.talnedex.sdk.type;

/**
 * One row of an SDK list. action picks the row kind in ListActivity.buildItems; tag is the click
 * data; icon is a drawable name, never null.
 */
public class SdkItem {
    public int action;
    public int type;
    public String title = "";
    public String subtitle = "";
    public String content = "";
    public String data = "";
    public String icon = "";
    public int tag;
    public boolean checked;
}
