/*
 * Wraps a ListView with an adapter that draws ListItem rows, one layout per ItemType, and passes
 * user actions on to an ItemListListener. Callers hand in rows through setItems, which replaces
 * the list and refreshes the adapter. Row clicks are passed on only for items that carry click
 * data. enableSwipeMenu adds a swipe menu when the ListView is a SwipeMenuListView and tracks
 * whether a menu is open. getContentHeight measures every row, and setListHeight writes a height
 * onto the list.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.List;

import app.swipe.MenuCreator;
import app.swipe.SwipeMenu;

import app.util.ShipIcons;

public class ItemListView {

    public final Context context;
    public final ItemListListener listener;
    public final BaseAdapter adapter = new ItemAdapter();
    public final ListView listView;
    /**
     * Rows shown by the adapter. Each element is cast to ListItem when read, so each must be one.
     * The list is null until setItems runs, and the adapter then reports zero rows.
     */
    public List items;
    /**
     * True while a swipe menu is open; stateListener sets and clears it.
     */
    public boolean swiping = false;

    public ItemListView(ListView listView, ItemListListener listener, Context context) {

        this.listView = listView;
        this.listView.setAdapter(adapter);
        this.listener = listener;
        this.context = context;

        // Negative positions and positions past the list end are ignored. Clicks reach the
        // listener only when the row's item has non-null click data, so display-only rows stay
        // silent.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < 0) {
                return;
            }
            if (position < items.size()) {
                ListItem item = (ListItem) items.get(position);

                if (listener != null && item.getClickData() != null) {
                    listener.onItemClick(item);
                }
            }
        });

    }

    public ListItem getListItem(int position) {
        return (ListItem) items.get(position);
    }

    public boolean isSwiping() {
        return swiping;
    }

    /**
     * Keeps swiping in step with the swipe menu and reports each open and close to the listener.
     */
    public final SwipeMenuListView.OnMenuStateChangeListener stateListener = new SwipeMenuListView.OnMenuStateChangeListener() {
        @Override
        public void onMenuOpen(int position) {
            swiping = true;
            if (listener != null) {
                listener.onSwipeOpened();
            }
        }

        @Override
        public void onMenuClose(int position) {
            swiping = false;
            if (listener != null) {
                listener.onSwipeClosed();
            }
        }
    };

    /**
     * Forwards the row position and the menu button index. Returning false lets the library close
     * the menu after the click.
     */
    public final SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            if (listener != null) {
                listener.onMenuItemClick(position, index);
            }
            return false;
        }
    };

    /**
     * Precondition: the ListView given to the constructor must be a SwipeMenuListView, or an
     * AssertionError is thrown. The menu creator builds the buttons, and the two listeners above
     * are attached only here, so swipe events reach the listener only after this call.
     */
    public void enableSwipeMenu(MenuCreator menuCreator) {

        if (listView == null || !(listView instanceof SwipeMenuListView)) {
            throw new AssertionError();
        }

        SwipeMenuListView swipeListView = (SwipeMenuListView) listView;

        swipeListView.setMenuCreator(menuCreator);

        swipeListView.setSwipeDirection(1);
        swipeListView.setOnMenuItemClickListener(menuItemClickListener);
        swipeListView.setOnMenuStateChangeListener(stateListener);

    }

    /**
     * The list is kept by reference, so later changes to it show up on the next adapter refresh.
     * notifyDataSetChanged redraws the visible rows now.
     */
    public void setItems(List items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the summed pixel height of all rows plus one divider per row, or 0 when there is no
     * list or no rows. Each row is built through the adapter and measured. Example: rows of 48, 48
     * and 20 with a divider of 1 give 116 + 3 = 119.
     */
    public int getContentHeight() {

        if (listView == null || items == null || items.isEmpty()) {
            return 0;
        }

        View view = null;

        int width = listView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);

        int sumHeight = 0;

        for (int i = 0; i < adapter.getCount(); i ++) {

            // The last view is passed back in as convertView only for a row of the same type, so
            // each row is measured in its own layout.
            if (i > 0 && adapter.getItemViewType(i) != adapter.getItemViewType(i - 1)) {
                view = null;
            }
            view = adapter.getView(i, view, listView);

            // Layout params are set only on the first row's view.
            if (i == 0) {
                // 如果是第一个item，就为其设置width，否则view的width会认为是wrap_content
                view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // 计算该view的高度
            view.measure(widthSpec, 0);
            sumHeight += view.getMeasuredHeight();
        }

        // 计算每个item之间divider的高度
        sumHeight += adapter.getCount() * listView.getDividerHeight();

        return sumHeight;
    }

    /**
     * Writes the height into the ListView's existing layout params, so the view must already have
     * params, which it has once it sits in a layout.
     */
    public void setListHeight(int height) {
        if (listView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height;
        listView.setLayoutParams(lp);
    }

    /**
     * Reports one view type per ItemType constant and uses each item's ordinal as its type, so a
     * recycled view is handed only to a row of the same ItemType.
     */
    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return ItemType.values().length;
        }

        @Override
        public ListItem getItem(int position) {
            return (ListItem) items.get(position);
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Example: an ITEM_EDIT row has type 10, inside the 0 to 15 range that getViewTypeCount
         * allows.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position).getTypeOrdinal();
        }

        /**
         * A new view is inflated from the layout the item names and gets a fresh holder; a
         * recycled view gives back the holder stored in its tag. bind runs on every call, so its
         * listeners point at this position's item. render then copies the item's fields into the
         * views.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ListItem item = getItem(position);

            ListItem.ItemViewHolder holder = null;
            View view = convertView;

            if (convertView == null) {
                view = View.inflate(context, ShipIcons.getLayoutId(context, item.getLayoutName()), null);
                holder = item.createHolder();
            }
            else {
                holder = (ListItem.ItemViewHolder) view.getTag();
            }

            holder.bind(view, item, listener);

            // 数据绑定
            if (item.getType() == ItemType.ITEM_EDIT || item.getType() == ItemType.ITEM_EDIT_BUTTON) {

                // addTextChangedListener keeps every watcher added, and this runs before this
                // position's watcher is added. Without it, a recycled edit row would still carry
                // watchers for the rows it showed before.
                holder.edit.clearTextChangedListeners();

                // Copies every edit into the item at this position, so getValue later returns what
                // the user typed. render's setText below also fires it once with the item's own
                // value.
                holder.edit.addTextChangedListener(new TextWatcher(){
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ((ListItem) items.get(position)).setValue(s.toString());
                    }
                });
            }

            holder.render(item);

            return view;
        }

    }

}
