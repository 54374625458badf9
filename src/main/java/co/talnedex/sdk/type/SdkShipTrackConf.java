/*
 * Holds track display text, a number of track days and its maximum.
 */
package co.talnedex.sdk.type;

public class SdkShipTrackConf {
    public String trackDesc = "";
    public int trackDays;
    public int trackMaxDays;
}
