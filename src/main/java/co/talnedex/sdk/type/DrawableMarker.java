package co.talnedex.sdk.type;

/**
 * A marker on the map at (x = longitude, y = latitude) with an icon name. objID is "TYPE_id".
 */
public class DrawableMarker {
    public float x;
    public float y;
    public float anchorX;
    public float anchorY;
    public float course;
    public float zIndex;
    public long mapID;
    public String objID = "";
    public String icon = "";
    public String title = "";
    public String snippet = "";
    public boolean draggable;
    public Object tag;
}
