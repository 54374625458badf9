/*
 * A titled group of SDK list rows, initially empty with no rows.
 */
package co.talnedex.sdk.type;

public class SdkSection {
    public String title = "";
    public SdkItem[] items = new SdkItem[0];
}
