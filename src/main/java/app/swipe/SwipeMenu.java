package app.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swiped row reveals, built by a MenuCreator for the row's view type.
 */
public class SwipeMenu {
    public final Context context;
    public final int viewType;
    public final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
