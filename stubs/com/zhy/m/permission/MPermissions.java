package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for hongyangAndroid's MPermissions (not served by Maven Central): asks through the activity and
 * routes the answer to the activity's generated {@code <activity class>$$PermissionProxy}.
 */
public final class MPermissions {
    /** Grants at once when every permission is held; otherwise shows the rationale or asks. */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        PermissionProxy<Activity> proxy = proxyOf(activity);
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (proxy.needShowRationale(requestCode) && activity.shouldShowRequestPermissionRationale(permission)) {
                    proxy.rationale(activity, requestCode);
                } else {
                    activity.requestPermissions(permissions, requestCode);
                }
                return;
            }
        }
        proxy.grant(activity, requestCode);
    }

    /** An empty answer (the request was cancelled) counts as denied. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxyOf(activity).grant(activity, requestCode);
        } else {
            proxyOf(activity).denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxyOf(Activity activity) {
        try {
            return (PermissionProxy<Activity>) Class.forName(activity.getClass().getName() + "$$PermissionProxy")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no permission proxy for " + activity.getClass().getName(), e);
        }
    }
}
