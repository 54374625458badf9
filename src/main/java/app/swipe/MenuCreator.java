package app.swipe;

/**
 * Fills the swipe menu of one row; the menu tells which view type the row has.
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
