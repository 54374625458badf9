/*
 * Base for the app's screens. onCreate looks up the SDK interface and map controller through their
 * getInstance calls, and every resume registers the screen with the controller. The class owns a
 * progress overlay, a popup menu, toasts and a message handler. Progress and toast changes go
 * through runOnUiThread, so any thread may request them. postMessage queues messages to
 * WeakHandler, which delivers them to onHandlerMessage while the activity is still reachable.
 * Popups are dismissed on configuration change and destroy, and progress is hidden on destroy.
 */
package app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.map.MapController;
import app.popup.BasePopupMenu;
import app.popup.PopupMenuItem;
import app.popup.PopupMenuWindow;
import app.util.AndroidUtils;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkMenuList;
import co.talnedex.sdk.type.SdkSize;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
    public SDKInterface sdk;
    public MapController mapController;
    public PopupMenuWindow popupMenu;
    public KProgressHUD progressHud;
    /**
     * Built with Handler's no-argument constructor during field setup, so messages run on the
     * looper of the thread that constructs the activity.
     */
    public final Handler handler = new WeakHandler(this);

    public final void dismissPopup() {
        // Clears the field only after dismissing a menu that is showing; a menu that is not
        // showing stays referenced.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Hook for subclasses; the default ignores every message.
     */
    public void onHandlerMessage(Message msg) {}

    public void hideProgress() {
        runOnUiThread(() -> {
            if  (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
                progressHud = null;
            }
        });
    }

    public void postMessage(int message, Object object) {
        // message becomes msg.what and object becomes msg.obj. sendMessage queues it, so
        // onHandlerMessage runs later, never inline.
        Message msg = handler.obtainMessage(message, object);
        handler.sendMessage(msg);
    }

    public void showProgress(String status) {
        // The hide is queued before the create. On the UI thread both run at once; from other
        // threads both are posted in that order, so the old overlay closes before the new one
        // opens.
        hideProgress();
        runOnUiThread(() -> {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setDimAmount(0.5f)
                    .setLabel(status)
                    .show();
        });
    }

    public void showPopupMenuAtPoint(View root, Rect rect, Point point, SdkMenuList menuList, BasePopupMenu.OnItemClickListener listener) {
        // The new menu replaces popupMenu, so a later dismissPopup acts on this one.
        popupMenu = new PopupMenuWindow(this);
        PopupMenuWindow menu = popupMenu;
        menu.setOnItemClickListener(listener);
        menu.setMode(1);

        // titles and tags are read at the same index, so tags must be at least as long as titles.
        List<PopupMenuItem> itemList = new ArrayList<>(menuList.titles.length);
        for (int i = 0; i < menuList.titles.length; i++) {
            PopupMenuItem menuItem = new PopupMenuItem(menuList.titles[i]);
            menuItem.setTag(menuList.tags[i]);
            itemList.add(menuItem);
        }
        menu.setItems(itemList);

        // With a point, rect must be non-null because half its height offsets the menu. Without a
        // point the menu anchors to root, which is the path showPopupMenu takes.
        if (point != null) {
            // Example: point.y 1000, rect height 100, menu height 300, screen height 1400 gives
            // 1000+50+300 = 1350 ≤ 1400, so the menu opens below at y 1050. With menu height 400
            // the sum is 1450, so it opens above at y 1000-400-50 = 550.
            int height = menu.getMenuHeight();
            SdkSize size = mapController.getScreenSize();
            // Show below the point if the menu fits on screen, otherwise above it
            if (point.y + (rect.height() >> 1) + height <= size.height) {
                menu.setPlacement(0);
                menu.showAtLocation(root, Gravity.NO_GRAVITY,
                        point.x,
                        point.y + (rect.height() / 2));
            } else {
                menu.setPlacement(3);
                menu.showAtLocation(root, Gravity.NO_GRAVITY,
                        point.x,
                        point.y - height - (rect.height() / 2));
            }
        } else {
            menu.showAtAnchor(root);
        }
    }

    public void showPopupMenu(View root, SdkMenuList menuList, BasePopupMenu.OnItemClickListener listener) {
        showPopupMenuAtPoint(root, null, null, menuList, listener);
    }

    public boolean isProgressShowing() {
        return ((progressHud != null) && progressHud.isShowing());
    }

    public void showToast(String title, String detail) {
        // Any progress overlay is closed even when there is nothing to show.
        hideProgress();
        if (title == null) {
            title = "";
        }
        if (detail == null) {
            detail = "";
        }
        // Null parts count as empty. A single non-empty part is shown alone, and two parts are
        // joined on a new line, e.g. "Saved" and "3 items" give "Saved\n3 items".
        if (title.isEmpty() && detail.isEmpty()) {
            return;
        }
        if (title.isEmpty()) {
            title = detail;
        } else if (!detail.isEmpty()) {
            title += "\n" + detail;
        }

        // Copied to an effectively final local because title is reassigned above and the lambda
        // must capture it.
        String text = title;
        runOnUiThread(() -> {
            AndroidUtils.showToast(this, text, Toast.LENGTH_SHORT);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = SDKInterface.GetInstance();
        mapController = MapController.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hideProgress();
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, so the controller refers to whichever screen came to the front
        // last.
        mapController.setActivity(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static class WeakHandler extends Handler {
        public WeakReference activityRef;

        public WeakHandler(BaseActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped.
            BaseActivity activity = (BaseActivity)activityRef.get();
            if (activity != null) {
                activity.onHandlerMessage(msg);
            }
        }
    }
}
