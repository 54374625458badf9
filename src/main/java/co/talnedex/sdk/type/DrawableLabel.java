package co.talnedex.sdk.type;

/**
 * A text label on the map at (x = longitude, y = latitude). MapController.measureLabel fills the
 * sizes. objID is "TYPE_id".
 */
public class DrawableLabel {
    public float x;
    public float y;
    public float anchorX;
    public float anchorY;
    public float zIndex;
    public float width;
    public float height;
    public float titleLength;
    public float subtitleLength;
    public long mapID;
    public String objID = "";
    public String title = "";
    public String subtitle = "";
    public int color;
    public int fontSize;
    public boolean bigLabel;
    public Object tag;
}
