package co.talnedex.sdk.type;

/**
 * A point: screen pixels, or longitude (x) and latitude (y) on the map.
 */
public class SdkPoint {
    public float x;
    public float y;
}
