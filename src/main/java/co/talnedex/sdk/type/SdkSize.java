package co.talnedex.sdk.type;

/**
 * A width and height in pixels or dp, as the caller says.
 */
public class SdkSize {
    public float width;
    public float height;
}
