/*
 * A titled list of sections, initially empty with no sections.
 */
package co.talnedex.sdk.type;

public class SdkSectionList {
    public String title = "";
    public SdkSection[] sections = new SdkSection[0];
}
