/*
 * Receives row clicks, switch toggles, swipe menu open and close, and swipe menu button clicks
 * from the item list.
 */
package app.ui;

public interface ItemListListener {
    void onItemClick(ListItem item);

    void onSwitchChanged(ListItem item);

    void onSwipeOpened();

    void onSwipeClosed();

    void onMenuItemClick(int position, int index);
}
