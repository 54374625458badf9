/*
 * Static helpers that read device, screen and package data through the application context from
 * App.getAppContext. They also convert between dp and pixels, measure text with a Paint, and
 * launch email or URL intents that silently drop start failures. getScaledScreenSize builds on
 * pxToDp, and sendEmail delegates to sendEmailWithBody with an empty body.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import co.talnedex.App;
import co.talnedex.sdk.type.SdkSize;

import java.util.UUID;

public abstract class AndroidUtils {

    /**
     * Returns an empty string if the package info cannot be read. Otherwise it returns versionName
     * with the "Android_TalneDex_" prefix.
     */
    public static String getAppVersionName() {

        final var appContext = App.getAppContext();
        final var packageManager = appContext.getPackageManager();

        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return "Android_TalneDex_" + packageInfo.versionName;
    }

    public static String getPlaceholder() {
        return "";
    }

    /**
     * The first call stores an upper-case random UUID in the "uuid" preferences file, and later
     * calls read it back, so the value stays the same until app data is cleared.
     */
    public static String getUuid() {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences("uuid", Context.MODE_PRIVATE);
        var uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().toUpperCase();
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so a repeat call in the same process still finds it.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceInfo() {
        // Joins brand, model and OS release with asterisks, then turns every double quote into a
        // space.
        var info = Build.BRAND + "*" + Build.MODEL + "*" + Build.VERSION.RELEASE;
        return info.replaceAll("\"", " ");
    }

    public static SdkSize getScreenSize() {
        final DisplayMetrics displayMetrics = App.getAppContext().getResources().getDisplayMetrics();
        final var size = new SdkSize();
        size.width = displayMetrics.widthPixels;
        size.height = displayMetrics.heightPixels;
        return size;
    }

    public static SdkSize getScaledScreenSize() {
        final Resources resources = App.getAppContext().getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final var size = new SdkSize();
        size.width = pxToDp(displayMetrics.widthPixels);
        size.height = pxToDp(displayMetrics.heightPixels);
        return size;
    }

    public static boolean isTablet() {
        // Masks the size class out of screenLayout: large and xlarge pass the comparison, while
        // normal and small do not.
        return (App.getAppContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(final int dp) {
        final Resources resources = App.getAppContext().getResources();
        final var metrics = resources.getDisplayMetrics();
        // Scales by display density, e.g. 16 dp at density 2.0 gives 32 px; the cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent gives the full line height, e.g. descent 4
        // and ascent -12 give 16.
        return fm.descent - fm.ascent;
    }

    public static float measureTextWidth(Paint paint, String text) {
        // Null or empty text measures 0 without asking the Paint.
        return text != null && !text.isEmpty()
                ? paint.measureText(text)
                : 0f;
    }

    public static void sendEmail(final Activity activity,
                                 final String email,
                                 final String subject) {
        sendEmailWithBody(activity, email, subject, "");
    }

    public static void sendEmailWithBody(final Activity activity,
                                         final String email,
                                         final String subject,
                                         final String body) {

        var intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // If no app handles mailto, or startActivity throws for any other reason, the request is
        // dropped silently.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void openUrl(final Activity activity, final String url) {
        var i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            //open browser
            var link = url.replaceAll("market://", "https://play.google.com/store/apps/");
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                activity.startActivity(i);
            } catch (Exception e2) {
                // no activity can open the link
            }
        }
    }

    public static int pxToDp(int px) {
        final Resources resources = App.getAppContext().getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final float scale = dm.density;
        // Divides by density and adds 0.5 before the cast to round to nearest, e.g. 1080 px at
        // density 2.75 gives 392.7 + 0.5, so 393 dp.
        return (int) ((px / scale) + 0.5f);
    }

    public static void showToast(
            final Context context,
            final CharSequence toastMessage,
            final int duration
    ) {
        Toast.makeText(context, toastMessage, duration).show();
    }
}
