package app.popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Base of the popup menus: a PopupWindow that reports a tap on one of its items to a listener.
 */
public abstract class BasePopupMenu extends PopupWindow {

    /**
     * Returns true when the menu should close after the tap.
     */
    public interface OnItemClickListener {
        boolean onItemClick(int index, PopupMenuItem item);
    }

    public OnItemClickListener listener;

    public BasePopupMenu(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
