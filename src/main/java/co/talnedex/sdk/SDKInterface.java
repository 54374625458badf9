/*
 * Works as one shared instance, created on the first GetInstance call, plus a few static methods
 * for configuration and display strings; apart from that instance no state is kept here. Init
 * takes the SDKFrame the SDK calls back into. Screens then read data such as GetShipInfo or
 * GetShipSettings, change state with calls such as SetParam or FilterAdd, and rebuild after update
 * messages. Names and titles cross as byte arrays, so callers convert strings first, as
 * ShipActivity does with getBytes.
 */
package co.talnedex.sdk;

import co.talnedex.sdk.type.SdkFleet;
import co.talnedex.sdk.type.SdkMenuList;
import co.talnedex.sdk.type.SdkPoint;
import co.talnedex.sdk.type.SdkRemoteConf;
import co.talnedex.sdk.type.SdkSection;
import co.talnedex.sdk.type.SdkSectionList;
import co.talnedex.sdk.type.SdkShip;
import co.talnedex.sdk.type.SdkShipFontConf;
import co.talnedex.sdk.type.SdkShipTrackConf;
import co.talnedex.sdk.type.SdkURLConf;

/**
 * The SDK's entry points; each hands on to the part that does the work (Settings, Ships, Fleets,
 * Account, Ruler). Names, parameter types and static-ness are what the screens call.
 */
public class SDKInterface {

    private static SDKInterface instance;
    /**
     * Creates the instance on the first call and returns the same one after.
     */
    public static SDKInterface GetInstance() {
        if(instance == null){
            instance = new SDKInterface();
        }
        return instance;
    }

    /**
     * Static methods need no instance; WebActivity calls GetString this way for the error title.
     */
    public static String GetConf(String confName) { return Settings.GetConf(confName); }

    public static String GetString(String displayName) { return Settings.GetString(displayName); }

    public static void IncrementConf(String confName, int incrementValue) { Settings.IncrementConf(confName, incrementValue); }

    public static void Initialize() { Settings.Initialize(); }

    public static void WriteConf(String confName, String filValue) { Settings.WriteConf(confName, filValue); }


    /**
     * Fleet calls name fleets by title or id bytes and ships by an int uid; ShipActivity passes
     * the ship's mmsi as that uid.
     */
    public void AddFleet(byte[] fleetTitle) { Fleets.AddFleet(fleetTitle); }

    public boolean AddFleetShip(byte[] shipID) { return Fleets.AddFleetShip(shipID); }

    public boolean CanShowBanner() { return Settings.CanShowBanner(); }

    public boolean CanShowOpen() { return Settings.CanShowOpen(); }

    public boolean CanShowPop() { return Settings.CanShowPop(); }

    public boolean CheckLeftFleetShipCount() { return Fleets.CheckLeftFleetShipCount(); }

    public void Clear(int what) { Ships.Clear(what); }

    public void ClickMap(SdkPoint point, int zoom) { Ships.ClickMap(point, zoom); }

    public void DeleteAccount() { Account.DeleteAccount(); }

    public void DeleteFleet(byte[] fleetID) { Fleets.DeleteFleet(fleetID); }

    public void DeleteFleetShip(int shipUid) { Fleets.DeleteFleetShip(shipUid); }

    public void Destroy() { Settings.Destroy(); }

    /**
     * The filter trio works on int tags: ShipFilterActivity checks FilterContains, then calls
     * FilterDelete or FilterAdd to toggle a tag.
     */
    public void FilterAdd(int iFleetTag) { Settings.FilterAdd(iFleetTag); }

    public boolean FilterContains(int iFleetTag) { return Settings.FilterContains(iFleetTag); }

    public void FilterDelete(int iFleetTag) { Settings.FilterDelete(iFleetTag); }

    public SdkFleet[] GetFleet(byte[] title) { return Fleets.GetFleet(title); }

    /**
     * include_error reaches Fleets.GetFleets unchanged.
     */
    public SdkFleet[] GetFleets(boolean include_error) { return Fleets.GetFleets(include_error); }

    public SdkSectionList GetLangTypes() { return Settings.GetLangTypes(); }

    public SdkSectionList GetMapTypes() { return Settings.GetMapTypes(); }

    public String GetMyFleetTitle() { return Fleets.GetMyFleetTitle(); }

    public SdkRemoteConf GetRemoteConf() { return Settings.GetRemoteConf(); }

    public SdkSection GetRulerInfo() { return Ruler.GetRulerInfo(); }

    public SdkSectionList GetRulerUnits() { return Ruler.GetRulerUnits(); }

    public SdkSection GetSearchResult() { return Ships.GetSearchResult(); }

    public SdkSectionList GetSettings() { return Settings.GetSettings(); }

    public SdkShipFontConf GetShipFontConf() { return Settings.GetShipFontConf(); }

    public String GetShipFontDesc(int map_type) { return Settings.GetShipFontDesc(map_type); }

    /**
     * Returns the current ship as an SdkShip; ShipActivity replaces its field with this on each
     * refresh, while RefreshCurrShip returns nothing.
     */
    public SdkShip GetShipInfo() { return Ships.GetShipInfo(); }

    public SdkMenuList GetShipMapMenu() { return Ships.GetShipMapMenu(); }

    /**
     * The menu list feeds ShipActivity's popup, where entry id 0 adds the ship to a fleet.
     */
    public SdkMenuList GetShipMenu() { return Ships.GetShipMenu(); }

    /**
     * GetShipSettings and GetShipUnits return section lists that ShipFilterActivity and
     * ShipUnitsActivity turn into rows with buildItems.
     */
    public SdkSectionList GetShipSettings() { return Settings.GetShipSettings(); }

    public SdkShipTrackConf GetShipTrackConf() { return Settings.GetShipTrackConf(); }

    public SdkSectionList GetShipUnits() { return Settings.GetShipUnits(); }

    public String[] GetTokenDesc(int iTag) { return Account.GetTokenDesc(iTag); }

    public SdkURLConf GetURLConf() { return Settings.GetURLConf(); }

    public String GetUserAccount() { return Account.GetUserAccount(); }

    public SdkSectionList GetUserInfo() { return Account.GetUserInfo(); }

    /**
     * Hands the callback frame and the two strings to Settings.Init and returns its int result
     * unchanged.
     */
    public int Init(SDKFrame oAPIFrame, String chaID, String channel) { return Settings.Init(oAPIFrame, chaID, channel); }

    public boolean IsAppActive() { return Settings.IsAppActive(); }

    public boolean IsContributor() { return Account.IsContributor(); }

    public boolean IsLogin() { return Account.IsLogin(); }

    public boolean IsMapReady() { return Ships.IsMapReady(); }

    public void Login(String account, String pwd) { Account.Login(account, pwd); }

    public void Logout() { Account.Logout(); }

    public void ModifyPassword(String oldPwd, String newPwd, String cfmPwd) { Account.ModifyPassword(oldPwd, newPwd, cfmPwd); }

    public void MoveFleetShip(int shipUid, byte[] fleetTitle) { Fleets.MoveFleetShip(shipUid, fleetTitle); }

    /**
     * Both HTTP results go to Settings whatever the tag; success also carries the raw bytes.
     */
    public void OnHttpError(int iTag, String sExtra, String content) { Settings.OnHttpError(iTag, sExtra, content); }

    public void OnHttpSucc(int iTag, String sExtra, String content, byte[] data) { Settings.OnHttpSucc(iTag, sExtra, content, data); }

    public void OnMapReady() { Ships.OnMapReady(); }

    /**
     * This timer tick goes to Ships; SDKFrame.OnTimer is the separate path to MapController.
     */
    public void OnTimer() { Ships.OnTimer(); }

    public void Pause() { Settings.Pause(); }

    public void Redraw(int redrawSearch) { Ships.Redraw(redrawSearch); }

    public void RedrawCurrShip() { Ships.RedrawCurrShip(); }

    public void RefreshCurrShip() { Ships.RefreshCurrShip(); }

    public void RefreshFleet() { Fleets.RefreshFleet(); }

    public void RegisterUser(String username, String email, String pwd, String pwd2) { Account.RegisterUser(username, email, pwd, pwd2); }

    public void RemarkFleet(byte[] fleetID, byte[] title) { Fleets.RemarkFleet(fleetID, title); }

    public void RemarkFleetShip(int shipUid, byte[] remark) { Fleets.RemarkFleetShip(shipUid, remark); }

    public void RenameFleet(byte[] fleetID, byte[] newTitle) { Fleets.RenameFleet(fleetID, newTitle); }

    public void RenameFleetShip(int shipUid, byte[] newName) { Fleets.RenameFleetShip(shipUid, newName); }

    public void RequestUserInfo() { Account.RequestUserInfo(); }

    /**
     * Ruler calls go to Ruler; unit changes take int codes, the ETD change an int and the speed
     * change a float.
     */
    public void RulerBack() { Ruler.RulerBack(); }

    public void RulerChangeDistUnit(int unit) { Ruler.RulerChangeDistUnit(unit); }

    public void RulerChangeETD(int sec) { Ruler.RulerChangeETD(sec); }

    public void RulerChangeSpeed(float speed) { Ruler.RulerChangeSpeed(speed); }

    public void RulerChangeSpeedUnit(int unit) { Ruler.RulerChangeSpeedUnit(unit); }

    public void RulerClear() { Ruler.RulerClear(); }

    public void RulerClick() { Ruler.RulerClick(); }

    public void RulerDragMarker(long markerId) { Ruler.RulerDragMarker(markerId); }

    public void RulerEnd() { Ruler.RulerEnd(); }

    public boolean RulerIsOpen() { return Ruler.RulerIsOpen(); }

    /**
     * Keyword search takes bytes and returns the boolean from Ships.Search; GetSearchResult
     * returns an SdkSection from Ships.
     */
    public boolean Search(byte[] pstrKeyword) { return Ships.Search(pstrKeyword); }

    public void SetAppActive(boolean start) { Settings.SetAppActive(start); }

    public void SetCurrShip(int mmsi, boolean track) { Ships.SetCurrShip(mmsi, track); }

    /**
     * Values go as strings: ShipFilterActivity writes "1" or "0" and ShipUnitsActivity a decimal
     * number.
     */
    public void SetParam(String key, String value) { Settings.SetParam(key, value); }

    public boolean ShipShowingTrack() { return Ships.ShipShowingTrack(); }

    public void ShowFleet(byte[] fleetTitle, boolean show) { Fleets.ShowFleet(fleetTitle, show); }

    /**
     * Start, Pause and Destroy all go to Settings, as do SetAppActive and IsAppActive.
     */
    public void Start() { Settings.Start(); }

    /**
     * reset: true when the fleet list opens, false when the user asks; both sync alike.
     */
    public void SyncFleet(boolean reset) { Fleets.SyncFleet(); }

}
