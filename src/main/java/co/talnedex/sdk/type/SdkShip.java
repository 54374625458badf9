/*
 * Plain holder for one ship's data, with public fields and no behaviour. Every String field except
 * url starts as "", so readers get empty text rather than null until a value is set. url, inFleet
 * and mmsi start at null, false and 0.
 */
package co.talnedex.sdk.type;

/**
 * The current ship. Every *Desc field is display text in the current language and units.
 */
public class SdkShip {
    public boolean inFleet;
    public int mmsi;
    public String url;
    public String urlAgent = "";
    public String displayName = "";
    public String name = "";
    public String timeDesc = "";
    public String statusDesc = "";
    public String nameDesc = "";
    public String nameApplyTitle = "";
    public String mmsiDesc = "";
    public String imoDesc = "";
    public String lengthDesc = "";
    public String flagDesc = "";
    public String widthDesc = "";
    public String buildDesc = "";
    public String dwtDesc = "";
    public String gtDesc = "";
    public String typeDesc = "";
    public String callsignDesc = "";
    public String latDesc = "";
    public String lonDesc = "";
    public String courseDesc = "";
    public String trueheadDesc = "";
    public String speedDesc = "";
    public String draughtDesc = "";
    public String destDesc = "";
    public String etaDesc = "";
}
