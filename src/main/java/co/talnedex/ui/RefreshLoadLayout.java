package co.talnedex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that also asks for more rows when its list stops scrolling at its last
 * row.
 */
public class RefreshLoadLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    public OnLoadListener loadListener;

    public RefreshLoadLayout(Context context) {
        super(context);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list must already be a child, so call this after the layout is inflated. Null stops the
     * reports.
     */
    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int state) {
                        int count = view.getCount();
                        if (state == SCROLL_STATE_IDLE && loadListener != null && count > 0
                                && view.getLastVisiblePosition() == count - 1) {
                            loadListener.onLoad();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                    }
                });
            }
        }
    }
}
