package app.popup;

/**
 * One entry of a popup menu: a title and the id that the caller tagged it with.
 */
public class PopupMenuItem {
    public final String title;
    public int tag;

    public PopupMenuItem(String title) {
        this.title = title;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * The id is the tag given with setTag.
     */
    public int getId() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
