package co.talnedex.sdk.type;

/**
 * Menu titles with the tag of each at the same index.
 */
public class SdkMenuList {
    public String[] titles;
    public int[] tags;

    public SdkMenuList(String[] titles, int[] tags) {
        this.titles = titles;
        this.tags = tags;
    }
}
