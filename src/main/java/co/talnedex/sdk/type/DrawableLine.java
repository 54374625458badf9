package co.talnedex.sdk.type;

/**
 * A line through pts, interleaved longitude, latitude pairs.
 */
public class DrawableLine {
    public int color;
    public float width;
    public float[] pts = new float[0];
    public long mapID;
}
