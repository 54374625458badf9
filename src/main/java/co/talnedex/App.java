/*
 * Prepares the app's files and SDKs at startup and tracks when the app moves between foreground
 * and background. On create it copies the bundled assets named in copy.list into the storage path
 * and initializes the SDK with the database and storage directories. It then starts ad
 * initialization on a separate thread, and that thread's callback creates the shared AdManager.
 * Lifecycle callbacks count started activities to switch the SDK and the ads between foreground
 * and background. When the map screen resumes right after the list screen, a remote alert or a
 * popup ad is shown.
 */
package co.talnedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import co.talnedex.activity.MapActivity;
import co.talnedex.activity.WebActivity;
import co.talnedex.sdk.SDKFrame;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkRemoteConf;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Map;

import app.activity.ListActivity;
import map.AdManager;
import app.map.MapController;


public class App extends Application {

    /**
     * Counts activities between onActivityStarted and onActivityStopped. Going from 0 to 1 means
     * foreground and from 1 to 0 means background. Moving from activity A to B starts B (count 2)
     * before A stops (count 1), so no background switch happens.
     */
    public int startedActivities = 0;
    /**
     * Weakly holds the last paused activity. It is cleared on background, so a list screen paused
     * before leaving the app does not trigger the alert or popup on return.
     */
    public WeakReference pausedActivity = null;

    /**
     * Assigned in onCreate. The static helpers below reach the context through it, so calling them
     * before then throws a NullPointerException.
     */
    public static App instance;
    /**
     * Assigned only inside the MobileAds initialization callback on another thread, so it stays
     * null until ad initialization finishes.
     */
    public static AdManager adManager;
    static {
        // Runs when the class loads, which is before onCreate.
        SDKInterface.Initialize();
    }

    public final void enterForeground() {
        Log.d("SDApplication", ">>>>>>>>>>>>>>>>>>> switch to foreground");

        SDKInterface.GetInstance().SetAppActive(true);
        SDKInterface.GetInstance().Start();
        // reset and preload the popup ad
        app.ui2.AdManager.pageShown = false;
        app.ui2.AdManager.loadPopup();
        // refresh the ads
        if (!MapController.getInstance().isPro() && currentActivity != null && adManager != null) {
            adManager.refresh();
        }
    }
    /**
     * Weakly holds the activity most recently started or resumed. It is set to null when any
     * activity is destroyed, even one that is not the current activity.
     */
    public WeakReference currentActivity = null;

    public final void enterBackground() {
        Log.d("SDApplication", ">>>>>>>>>>>>>>>>>>> switch to background");
        pausedActivity = null;
        SDKInterface.GetInstance().Pause();
    }

    /**
     * Copies one asset to dstPath/src, keeping its relative folders: src "maps/a.db" with dstPath
     * /x writes /x/maps/a.db. An existing file is truncated and overwritten. If the parent folder
     * cannot be made, it returns without copying or throwing.
     */
    public static void copyAsset(String src, File dstPath) throws java.io.IOException {
        // read asset
        try (InputStream is = getAppContext().getAssets().open(new File(src).getPath())) {

            // write
            File dstFile = new File(dstPath, src);
            if (dstFile.getParentFile() == null)
                return;
            if (!dstFile.getParentFile().exists() && !dstFile.getParentFile().mkdirs())
                return;
            try (OutputStream os = Files.newOutputStream(dstFile.toPath())) {
                // write
                byte[] data = new byte[2048];
                int cnt;
                while ((cnt=is.read(data)) != -1) {
                    if (cnt != 0)
                        os.write(data, 0, cnt);
                    else {
                        // a zero-length read: fall back to reading a single byte
                        int rd = is.read();
                        if (rd < 0) break;
                        os.write(rd);
                    }
                }
            }
        }
    }
    /**
     * Each line of copy.list is "name" or "name,type". With no type or type 1, the file is copied
     * even if it exists. Any other type copies only when missing, so "a.db,2" is skipped once a.db
     * exists. A missing or unreadable list is ignored so startup continues.
     */
    public static void copyAssetsFromList() {
        File workPath = new File(getStoragePath());
        try (InputStream list = getAppContext().getAssets().open(new File("copy.list").getPath());
             BufferedReader reader = new BufferedReader(new InputStreamReader(list))) {
            String curline;
            while ((curline = reader.readLine()) != null) {
                String[] parts = curline.split(",");
                String filename = parts[0];
                // entries without a type, or with type 1, are always copied
                boolean force = true;
                if (parts.length != 1) {
                    int type = Integer.parseInt(parts[1]);
                    if (type != 1)
                        force = false;
                }
                if (!force) {
                    if (new File(workPath, filename).exists()) {
                        continue;
                    }
                }
                // An entry that fails to copy is logged, and the rest of the list is still copied.
                try {
                    copyAsset(filename, workPath);
                } catch (java.io.IOException ex) {
                    Log.w("SDApplication", "cannot copy " + filename, ex);
                }
            }
        } catch (java.io.IOException ex) {
        }
    }

    static public App getInstance() {
        return instance;
    }
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Prefers the external files folder when storage is mounted, then the external cache, and
     * finally the internal cache. Exceptions while checking external storage fall through to the
     * internal cache.
     */
    static public String getStoragePath() {
        String dir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File path = getAppContext().getExternalFilesDir(null);
                if (path != null) {
                    dir = path.getAbsolutePath();
                }
                else {
                    File cache = getAppContext().getExternalCacheDir();
                    if (cache != null) {
                        dir = cache.getAbsolutePath();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        if (dir == null) {
            dir = getAppContext().getCacheDir().getAbsolutePath();
        }
        return dir;
    }

    public static String getDatabaseDir() {
        // The "ignored" database name is only used to get its parent, the app's database folder.
        // That folder is created if it does not exist.
        File temp = getAppContext().getDatabasePath("ignored").getParentFile();
        if (temp == null) {
            Log.e("SDApplication", "getWorkPath return empty!");
            return "";
        }
        if (!temp.exists())
            temp.mkdir();

        return temp.getAbsolutePath();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before copyAssetsFromList and the path helpers, which all go through
        // getAppContext.
        instance = this;
        //init staff
        copyAssetsFromList();

        String dbPath = getDatabaseDir();
        String workPath = getStoragePath();
        // Receives the database and storage directories computed just above, after the asset files
        // have been copied there.
        SDKInterface.GetInstance().Init(SDKFrame.GetInstance(), dbPath, workPath);

        // opt out of the sale of personal data
        AppLovinPrivacySettings.setDoNotSell(true, App.this);

        // MobileAds initialization runs off the main thread. Its callback logs each adapter's
        // state, mutes ads, creates adManager and records user consent.
        new Thread(() -> {
            MobileAds.initialize(this, initializationStatus -> {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    if (status != null) {
                        Log.d("ADMOB", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }

                MobileAds.setAppMuted(true);
                adManager = new AdManager(App.this);
                AppLovinPrivacySettings.setHasUserConsent(true, App.this);
            });
        }).start();

        // track activity transitions to detect foreground and background switches
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Updated before the count check, so enterForeground already sees the new activity
                // when deciding to refresh ads.
                currentActivity = new WeakReference(activity);
                // Entering foucs when current running activityis zero
                if (startedActivities == 0) {
                    enterForeground();
                }
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference(activity);
                // back from the list: show the remote alert, or else a popup ad
                if (activity instanceof MapActivity && pausedActivity != null && pausedActivity.get() instanceof ListActivity) {
                    // showRemoteAlert returns false when it shows nothing, and only then is the
                    // popup ad shown.
                    if (!showRemoteAlert()) {
                        //show popup ad
                        app.ui2.AdManager.showPopup();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Recorded on every pause, so onActivityResumed can tell which screen the user
                // came from.
                pausedActivity = new WeakReference(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the last started activity stops, the count returns to 0 and the SDK is
                // paused.
                startedActivities--;
                // And stopped when current running activity is zero
                if (startedActivities == 0) {
                    enterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                currentActivity = null;
            }
        });
    }

    /**
     * Shows a dialog built from the remote config when its alertURL is non-empty, and returns true
     * in that case. It returns false when there is no tracked activity or no URL. OK opens
     * WebActivity with the alert's title and URL, and Cancel just closes the dialog.
     */
    public final boolean showRemoteAlert() {
        if (currentActivity == null)
            return false;

        final SdkRemoteConf conf = SDKInterface.GetInstance().GetRemoteConf();
        if (conf.alertURL != null && !conf.alertURL.isEmpty()) {
            final Activity activity = (Activity) currentActivity.get();
            new AlertDialog.Builder(activity)
                    .setTitle(conf.alertTitle)
                    .setMessage(conf.alertDescription)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(SDKInterface.GetString("COMMON_OK"), (dialog, which) -> {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", conf.alertTitle).putExtra("url", conf.alertURL);
                        activity.startActivity(intent);
                    }).setNegativeButton(SDKInterface.GetString("COMMON_CANCEL"), null).create().show();
            return true;
        }

        return false;
    }
}
