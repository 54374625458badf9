package co.talnedex.sdk.type;

/**
 * What a tap on a marker or label tells: its type and id from objID, its map position (x, y) and
 * screen point (px, py).
 */
public class MarkerInfo {
    public float x;
    public float y;
    public float px;
    public float py;
    public float width;
    public float height;
    public String type;
    public String objID;
    public Object tag;
    public long mapID;
}
