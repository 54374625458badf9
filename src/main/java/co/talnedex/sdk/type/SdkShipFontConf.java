/*
 * Holds a ship font size with its lower and upper bounds, as plain ints.
 */
package co.talnedex.sdk.type;

public class SdkShipFontConf {
    public int shipFont;
    public int shipMinFont;
    public int shipMaxFont;
}
