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
 * JNI bridge; every method is implemented in native code. The library must be loaded before the
 * first call, or an UnsatisfiedLinkError is thrown. Java names, parameter types and static-ness
 * must match the native symbols exactly.
 */
public class SDKInterface {

    private static SDKInterface instance;
    public static SDKInterface GetInstance() {
        if(instance == null){
            instance = new SDKInterface();
        }
        return instance;
    }

    /**
     * Static natives need no instance; WebActivity calls GetString this way for the error title.
     */
    public static native String GetConf(String confName);

    public static native String GetString(String displayName);

    public static native void IncrementConf(String confName, int incrementValue);

    public static native void Initialize();

    public static native void WriteConf(String confName, String filValue);


    /**
     * byte[] arguments are raw bytes. Callers here build them with String.getBytes(), which uses
     * the default charset, UTF-8 on Android.
     */
    public native void AddFleet(byte[] fleetTitle);

    public native boolean AddFleetShip(byte[] shipID);

    public native boolean CanShowBanner();

    public native boolean CanShowOpen();

    public native boolean CanShowPop();

    public native boolean CheckLeftFleetShipCount();

    public native void Clear(int what);

    public native void ClickMap(SdkPoint point, int zoom);

    public native void DeleteAccount();

    public native void DeleteFleet(byte[] fleetID);

    public native void DeleteFleetShip(int shipUid);

    public native void Destroy();

    /**
     * Filter methods take an int tag. ShipFilterActivity toggles one by calling FilterContains,
     * then FilterAdd or FilterDelete.
     */
    public native void FilterAdd(int iFleetTag);

    public native boolean FilterContains(int iFleetTag);

    public native void FilterDelete(int iFleetTag);

    public native SdkFleet[] GetFleet(byte[] title);

    public native SdkFleet[] GetFleets(boolean include_error);

    public native SdkSectionList GetLangTypes();

    public native SdkSectionList GetMapTypes();

    public native String GetMyFleetTitle();

    public native SdkRemoteConf GetRemoteConf();

    public native SdkSection GetRulerInfo();

    public native SdkSectionList GetRulerUnits();

    public native SdkSection GetSearchResult();

    public native SdkSectionList GetSettings();

    public native SdkShipFontConf GetShipFontConf();

    public native String GetShipFontDesc(int map_type);

    public native SdkShip GetShipInfo();

    public native SdkMenuList GetShipMapMenu();

    public native SdkMenuList GetShipMenu();

    public native SdkSectionList GetShipSettings();

    public native SdkShipTrackConf GetShipTrackConf();

    public native SdkSectionList GetShipUnits();

    public native String[] GetTokenDesc(int iTag);

    public native SdkURLConf GetURLConf();

    public native String GetUserAccount();

    public native SdkSectionList GetUserInfo();

    /**
     * Receives the SDKFrame that wraps the map controller.
     */
    public native int Init(SDKFrame oAPIFrame, String chaID, String channel);

    public native boolean IsAppActive();

    public native boolean IsContributor();

    public native boolean IsLogin();

    public native boolean IsMapReady();

    public native void Login(String account, String pwd);

    public native void Logout();

    public native void ModifyPassword(String oldPwd, String newPwd, String cfmPwd);

    public native void MoveFleetShip(int shipUid, byte[] fleetTitle);

    public native void OnHttpError(int iTag, String sExtra, String content);

    public native void OnHttpSucc(int iTag, String sExtra, String content, byte[] data);

    public native void OnMapReady();

    public native void OnTimer();

    public native void Pause();

    public native void Redraw(int redrawSearch);

    public native void RedrawCurrShip();

    /**
     * ShipActivity calls this on resume and re-reads GetShipInfo only when a ship or fleet update
     * message arrives.
     */
    public native void RefreshCurrShip();

    public native void RefreshFleet();

    public native void RegisterUser(String account, String pwd, String email, String nickname);

    public native void RemarkFleet(byte[] fleetID, byte[] title);

    public native void RemarkFleetShip(int shipUid, byte[] remark);

    public native void RenameFleet(byte[] fleetID, byte[] newTitle);

    public native void RenameFleetShip(int shipUid, byte[] newName);

    public native void RequestUserInfo();

    public native void RulerBack();

    public native void RulerChangeDistUnit(int unit);

    public native void RulerChangeETD(int sec);

    public native void RulerChangeSpeed(float speed);

    public native void RulerChangeSpeedUnit(int unit);

    public native void RulerClear();

    public native void RulerClick();

    public native void RulerDragMarker(long markerId);

    public native void RulerEnd();

    public native boolean RulerIsOpen();

    public native boolean Search(byte[] pstrKeyword);

    public native void SetAppActive(boolean start);

    public native void SetCurrShip(int mmsi, boolean track);

    /**
     * Keys and values are both strings; the ShipFilterActivity switches store "1" or "0".
     */
    public native void SetParam(String key, String value);

    public native boolean ShipShowingTrack();

    public native void ShowFleet(byte[] fleetTitle, boolean show);

    public native void Start();

    public native void SyncFleet(boolean reset);

}
