package co.talnedex.sdk.type;

/**
 * Settings from the server. An empty alertURL means no alert.
 */
public class SdkRemoteConf {
    public int admobBannerPop;
    public String alertURL = "";
    public String alertTitle = "";
    public String alertDescription = "";
}
