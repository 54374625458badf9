package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.swipe.MenuCreator;
import app.swipe.SwipeMenu;
import app.swipe.SwipeMenuItem;

/**
 * Stand-in for SwipeMenuListView (not served by Maven Central): a ListView whose rows swipe open to
 * the menu that the MenuCreator builds for the row's view type. The open menu is a row of buttons in
 * a PopupWindow laid over the row's end; the rows are the adapter's views as they are. A swipe
 * towards the menu side opens it (openMenu), a tap on a button reports it and closes the menu, and
 * any other touch on the list or outside the menu closes it (closeMenu).
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public MenuCreator menuCreator;
    /** 1: swipe left to show the menu on the right; otherwise swipe right to show it on the left. */
    public int swipeDirection = 1;
    public OnMenuItemClickListener itemClickListener;
    public OnMenuStateChangeListener stateListener;
    public PopupWindow menuWindow;
    public LinearLayout menuView;
    public int openPosition = INVALID_POSITION;
    public float downX;
    public float downY;
    public int downPosition;
    public boolean dragging;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Opens the menu of a visible row, as a finished swipe does. Rows whose menu has no items stay
     * closed.
     */
    public void openMenu(int position) {
        closeMenu();
        View row = getChildAt(position - getFirstVisiblePosition());
        if (menuCreator == null || getAdapter() == null || row == null) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu(getContext(), getAdapter().getItemViewType(position));
        menuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return;
        }
        menuView = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> {
                if (itemClickListener == null || !itemClickListener.onMenuItemClick(position, menu, index)) {
                    closeMenu();
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        int height = row.getHeight() > 0 ? row.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        menuWindow = new PopupWindow(menuView, width, height);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);
        menuWindow.setOnDismissListener(() -> {
            int closed = openPosition;
            menuWindow = null;
            menuView = null;
            openPosition = INVALID_POSITION;
            if (stateListener != null) {
                stateListener.onMenuClose(closed);
            }
        });
        openPosition = position;
        menuWindow.showAsDropDown(row, swipeDirection == 1 ? row.getWidth() - width : 0, -row.getHeight());
        if (stateListener != null) {
            stateListener.onMenuOpen(position);
        }
    }

    public void closeMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }

    /** The open menu's buttons, one TextView per item, or null when no menu is open. */
    public LinearLayout getMenuView() {
        return menuView;
    }

    public int getOpenPosition() {
        return openPosition;
    }

    /**
     * A horizontal drag past the touch slop becomes a swipe: the list gets a cancel instead of a
     * click, and on release the menu opens or closes by the drag's direction.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                closeMenu();
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (swipeDirection == 1 ? dx < 0 : dx > 0) {
                        openMenu(downPosition);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }
}
