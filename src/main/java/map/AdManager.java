package map;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.ref.WeakReference;

import app.map.MapController;
import co.talnedex.App;
import co.talnedex.sdk.SDKInterface;
import f3.a_2;
import f3.b_2;
import t2.g_2;
import t2.m_2;

/**
 * The app-open ad: on each return to the foreground, refresh() loads a full-screen ad and shows it
 * on the current activity when the SDK allows one. Pro users never see it.
 */
public class AdManager {
    public final Application application;

    public AdManager(Application application) {
        this.application = application;
    }

    public void refresh() {
        if (MapController.getInstance().isPro() || !SDKInterface.GetInstance().CanShowOpen()) {
            return;
        }
        Log.d("ADMOB", "========== loading open");
        a_2.b(application, "YOUR_APP_OPEN_AD_UNIT_ID", new g_2.a_2().k(), new b_2() {
            @Override
            public void a(final m_2 error) {
                Log.d("ADMOB", "========== load open FAILED:" + error.c());
            }

            @Override
            public void b(final a_2 ad) {
                // Shown on the activity that is current once the ad has loaded.
                WeakReference ref = App.getInstance().currentActivity;
                Activity activity = ref == null ? null : (Activity) ref.get();
                if (activity != null && !activity.isFinishing()) {
                    ad.e(activity);
                }
            }
        });
    }
}
