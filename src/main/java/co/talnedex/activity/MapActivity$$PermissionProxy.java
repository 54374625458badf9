/*
 * Routes MPermissions results to MapActivity. Only request code 1, the location request
 * MapActivity makes, reaches onLocationGranted or onLocationDenied. Any other code does nothing.
 */
package co.talnedex.activity;

import com.zhy.m.permission.PermissionProxy;

public class MapActivity$$PermissionProxy implements PermissionProxy<co.talnedex.activity.MapActivity> {
    @Override
    public void grant(co.talnedex.activity.MapActivity target,  int requestCode) {
        switch (requestCode) {
            case 1:
                target.onLocationGranted();
                break;
        }
    }

    @Override
    public void denied(co.talnedex.activity.MapActivity target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.onLocationDenied();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returning false for every code means no rationale step is asked for.
        return false;
    }

    @Override
    public void rationale(co.talnedex.activity.MapActivity target, int requestCode) {
    }
}
