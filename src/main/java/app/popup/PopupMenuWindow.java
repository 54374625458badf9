package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A popup menu that lists its items as a vertical column of TextViews. A tap on an item goes to the
 * listener, and the menu closes when the listener returns true.
 */
public class PopupMenuWindow extends BasePopupMenu {
    public final LinearLayout list;
    public int mode;

    public PopupMenuWindow(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItems(List<PopupMenuItem> items) {
        Context context = list.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final PopupMenuItem item = items.get(i);
            TextView view = new TextView(context);
            view.setText(item.getTitle());
            view.setTextSize(16);
            view.setTextColor(Color.BLACK);
            view.setPadding(pad * 2, pad, pad * 2, pad);
            view.setOnClickListener(v -> {
                if (listener == null || listener.onItemClick(index, item)) {
                    dismiss();
                }
            });
            list.addView(view);
        }
    }

    public int getMenuHeight() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        list.measure(unspecified, unspecified);
        return list.getMeasuredHeight();
    }

    /**
     * 0 shows the menu below the point, 3 above it; the list grows from the edge next to the point.
     */
    public void setPlacement(int placement) {
        list.setGravity(placement == 3 ? Gravity.BOTTOM : Gravity.TOP);
    }

    public void showAtAnchor(View anchor) {
        showAsDropDown(anchor);
    }
}
