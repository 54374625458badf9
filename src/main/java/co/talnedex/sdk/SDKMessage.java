/*
 * Notification kinds; ShipActivity matches Message.what against their ordinal(), so inserting or
 * reordering constants changes the numbers it compares.
 */
package co.talnedex.sdk;

public enum SDKMessage {
    kMapMovedNotification,
    kMarkerDragBeginNotification,
    kMarkerDraggingNotification,
    kMarkerDragEndNotification,
    kUserRegisterOKNotification,
    kUserLoginOKNotification,
    kUserInfoOKNotification,
    kUserModifyPwdOKNotification,
    kFleetSyncOKNotification,
    kFleetRefreshOKNotification,
    kFleetUpdateOKNotification,
    kShipUpdateOKNotification,
    kSearchShowPanel,
    kRulerShowPanel,
    kRulerUpdatePanel
}
