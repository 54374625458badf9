package co.talnedex.sdk.type;

/**
 * A fleet category (mmsi 0) or a ship in one. name is the key the SDK calls take; title is shown.
 */
public class SdkFleet {
    public String icon = "";
    public String title = "";
    public String subtitle = "";
    public String remark = "";
    public String name = "";
    public int mmsi;
    public int count;
    public boolean isSelected;
    public boolean hidden;
}
