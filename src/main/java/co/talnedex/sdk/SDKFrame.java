/*
 * Covers the calls the SDK makes into the app: map drawing and markers, alerts and toasts, HTTP
 * requests, ruler and search panels, camera moves, device and locale queries and timer ticks.
 * Results from MapController come back unchanged, and IsPad asks AndroidUtils instead. GetInstance
 * keeps one shared frame, and the controller it talks to is fixed when that frame is built.
 */
package co.talnedex.sdk;

import android.location.Location;

import co.talnedex.sdk.type.DrawableLabel;
import co.talnedex.sdk.type.DrawableLine;
import co.talnedex.sdk.type.DrawableMarker;
import co.talnedex.sdk.type.MarkerInfo;
import co.talnedex.sdk.type.SdkPoint;
import co.talnedex.sdk.type.SdkSize;

import app.map.MapController;

import app.util.AndroidUtils;

/**
 * Thin adapter that forwards each call to MapController. An instance is handed to
 * SDKInterface.Init, and the SDK calls these methods by name and signature; renaming one or
 * changing its parameters is not a local change.
 */
public class SDKFrame {
    /**
     * Taken from MapController.getInstance when this frame is created and never replaced, so the
     * frame keeps talking to that controller.
     */
    private final MapController mImpl = MapController.getInstance();

    private static SDKFrame instance;
    /**
     * Creates one frame on the first call and returns the same one after.
     */
    public static SDKFrame GetInstance(){
        if(instance == null){
            instance = new SDKFrame();
        }
        return instance;
    }

    /**
     * Drawing calls pass the SDK's option objects through untouched and return MapController's
     * long result as is.
     */
    public long AddLabel(DrawableLabel options) {
        return mImpl.addLabel(options);
    }

    public long AddLine(DrawableLine options) {
        return mImpl.addLine(options);
    }

    public long AddMarker(DrawableMarker options) {
        return mImpl.addMarker(options);
    }

    public void Alert(String title, String msg) {
        mImpl.showAlert(title, msg);
    }

    public void AlertDeleteAccount() {
    }

    /**
     * The int type goes to handleTokenError unchanged.
     */
    public void AlertLogin(int type) {
        mImpl.handleTokenError(type);
    }

    public void AlertLogout() {
        mImpl.confirmLogout();
    }

    /**
     * The SDK's thread check runs in MapController.checkMainThread.
     */
    public void AssertUIThread() {
        mImpl.checkMainThread();
    }

    public MarkerInfo CalLabelSize(DrawableLabel options) {
        return mImpl.getLabelInfo(options);
    }

    public void Clear(int id) {
        mImpl.clearOverlay(id);
    }

    public SdkPoint CoordinateToPoint(float lat, float lng) {
        return mImpl.latLngToScreen(lng, lat);
    }

    public void FleetAddOrDelete() {
        mImpl.addShipToFleet();
    }

    public String GetAppVersion() {
        return mImpl.getVersionName();
    }

    public String GetDeviceCarrier() {
        return mImpl.getChannel();
    }

    public String GetDeviceID() {
        return mImpl.getAppKey();
    }

    public String GetLang() {
        return mImpl.getLocaleTag();
    }

    public MarkerInfo GetMarkerInfo(long id) {
        return mImpl.getMarkerInfo(id);
    }

    public SdkPoint GetMyLocation() {
        return mImpl.getLastLocationPoint();
    }

    public String GetOSVersion() {
        return mImpl.getScreenSizeTag();
    }

    public SdkSize GetScreenSize() {
        return mImpl.getScreenSize();
    }

    /**
     * Tag, url, extra and title reach MapController as given; HttpPost adds the request text.
     */
    public void HttpGet(int tag, String url, String extra, String title) {
        mImpl.httpGet(tag, url, extra, title);
    }

    public void HttpPost(int tag, String url, String text, String extra, String title) {
        mImpl.httpPost(tag, url, text, extra, title);
    }

    public void HudHide() {
        mImpl.hideLoading();
    }

    public boolean HudIsShowing() {
        return mImpl.isActivityBusy();
    }

    public void HudShow(String title) {
        mImpl.setActivityTitle(title);
    }

    public boolean Is24Hour() {
        return mImpl.is24HourFormat();
    }

    public boolean IsPad() {
        return AndroidUtils.isTablet();
    }

    public boolean IsPro(){
        return mImpl.isPro();
    }

    public void Locate(float lat, float lng, float level) {
        mImpl.moveCamera(lat, lng, level);
    }

    /**
     * Lets the SDK raise a named notification with a string payload through MapController.
     */
    public void NotifyMessage(String name, String object) {
        mImpl.sendMessageByName(name, object);
    }

    public void OnTimer() {
        mImpl.onTimerTick();
    }

    public SdkPoint PointToCoordinate(float x, float y) {
        return mImpl.screenToLatLng(x, y);
    }

    /**
     * The int reaches MapController.redraw unchanged.
     */
    public void Redraw(int for_EraseFleetLine) {
        mImpl.redraw(for_EraseFleetLine);
    }

    public void RedrawCurrShip() {
        mImpl.redrawCurrShip();
    }

    public long RemoveMapObj(long id) {
        return mImpl.removeOverlay(id);
    }

    public void RulerShowPanel(boolean on) {
        mImpl.setRulerPanelVisible(on);
    }

    public void RulerUpdatePanel() {
        mImpl.updateRulerPanel();
    }

    public void SearchShowPanel(boolean on) {
        mImpl.setSearchPanelVisible(on);
    }

    public void SetMapTip(String title) {
        mImpl.setTitleText(title);
    }

    public void SetMapType(int type) {
        mImpl.setMapType(type);
    }

    /**
     * A Location from the app goes to MapController.setLocation; GetMyLocation reads a point back
     * from getLastLocationPoint.
     */
    public void SetMyLocation(Location loc) {
        mImpl.setLocation(loc);
    }

    public void ShowMapScale(boolean on) {
        mImpl.setScaleViewVisible(on);
    }

    public void ShowMapTip(boolean on) {
        mImpl.setTitleVisible(on);
    }

    public void Toast(String title, String msg) {
        mImpl.showMessageWithSub(title, msg);
    }

    /**
     * Marker updates come in two overloads: one takes a full options object, the other changes
     * only the title and snippet of the marker with the given id.
     */
    public void UpdateLabel(DrawableLabel options) {
        mImpl.updateLabel(options);
    }

    public void UpdateLang() {
        mImpl.refreshActivity();
    }

    public void UpdateMarker(DrawableMarker options) {
        mImpl.updateMarker(options);
    }

    public void UpdateMarker(long id, String title, String snippet) {
        mImpl.updateMarkerText(id, title, snippet);
    }

    /**
     * Zoom steps carry no level, unlike Locate, which passes a level with the coordinates.
     */
    public void ZoomIn(){
        mImpl.zoomIn();
    }

    public void ZoomOut(){
        mImpl.zoomOut();
    }
}
