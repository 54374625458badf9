/*
 * Describes one row for ItemListView: its ItemType, texts, colours, icon, switch state and click
 * data. It also holds the view holder that puts those values on screen. Static factories create a
 * row of one type, most of them turning null texts into empty strings, and chained setters add
 * details. The adapter asks getLayoutName which layout to inflate, calls createHolder for a new
 * view, then bind to find child views and attach listeners, and render to fill them. Some fields
 * are written back from the screen: switch toggles set checked, edits set value, and bind records
 * the clickable view in actionView.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.findship.TalneDex.R;
import co.talnedex.ui.ExtendedEditText;

import com.kyleduo.switchbutton.SwitchButton;

import app.util.AndroidUtils;
import app.util.ShipIcons;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ListItem {

    /**
     * Picks the default layout and the adapter view type; rows start as dividers.
     */
    public ItemType itemType = ItemType.ITEM_DIVIDER;
    public int backgroundColor = 0xFFFFFFFF; // 默认白色背景
    public String title = "";
    /**
     * Applied to the title only when above zero; 0 keeps the layout's own size.
     */
    public int textSize = 0;
    /**
     * A String or Spanned is shown; any other type leaves the subtitle view untouched. It also
     * labels the edit button, where it is cast to String.
     */
    public Object subtitle = "";
    /**
     * Shown in the value view and used as an edit field's text. Typing in ITEM_EDIT or
     * ITEM_EDIT_BUTTON rows writes back into it.
     */
    public String value = "";
    /**
     * Switch state for switcher rows. For rows with an edit field, true makes the input a password
     * field.
     */
    public boolean checked = false;
    /**
     * When null, getLayoutName derives the name from itemType.
     */
    public String layoutName = null;   // 如手工指定了，就使用此Layout
    /**
     * Non-null click data makes the whole row clickable in ItemListView and lets the arrow show.
     */
    public Object clickData;

    public Object icon = null;         // 图标，可以是Drawable，也可以是图片地址
    /**
     * Size in dp for the image view, used only when both values are non-zero and the icon is a
     * String address.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;

    /**
     * When set, replaces the arrow's image; setIndicator with check true puts CHECKED_DRAWABLE
     * here.
     */
    public Drawable drawable = null;
    /**
     * Loaded once at class initialisation and shared by every checked row.
     */
    public static final Drawable CHECKED_DRAWABLE = ShipIcons.getDrawable("checked");
    /**
     * bind stores the edit button here or, for text and value button rows, the value view.
     */
    public Object actionView;    // 响应点击的view
    /**
     * The arrow shows only when this is true and clickData is non-null.
     */
    public boolean arrowVisible = true;


    /**
     * Null titles become empty strings here and in most factories, because render calls startsWith
     * on the title.
     */
    public static ListItem createButton(String title) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_BUTTON);
        li.setTitle(title != null ? title : "");
        return li;
    }

    public static ListItem createDivider() {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_DIVIDER);
        return li;
    }

    /**
     * 文本编辑行
     */
    public static ListItem createEdit(final String name, String value) {
        // The name is stored as given, and render also uses it as the edit field's hint.
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_EDIT);
        li.setTitle(name);
        li.setValue(value != null ? value : "");
        return li;
    }

    /**
     * 左右布局，名称+内容
     */
    public static ListItem createLeftRight(String title, String text) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_LEFT_RIGHT);
        li.setTitle(title != null ? title : "");
        li.setValue(text != null ? text : "");
        return li;
    }

    /**
     * backgroundColor为灰色的title行
     */
    public static ListItem createSegment(String title) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_SEGMENT);
        li.setTitle(title != null ? title : "");
        // parseColor yields the opaque grey 0xFFF5F5F5 in place of the white default.
        li.setBackgroundColor(Color.parseColor("#F5F5F5"));     // 特殊灰色
        return li;
    }

    public static ListItem createSubtitle(String name, String subtitle) {
        // Delegates with an empty value.
        return createSubtitle(name, subtitle, "");
    }

    /**
     * 名称+副标题+Value
     */
    public static ListItem createSubtitle(String name, String subtitle, String value) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_SUBTITLE);
        li.setTitle(name != null ? name : "");
        li.setSubtitle(subtitle != null ? subtitle : "");
        li.setValue(value != null ? value : "");
        return li;
    }

    /**
     * 带Switcher（开关）的行
     */
    public static ListItem createSwitch(String title, boolean off) {
        // The off argument is stored as checked, so passing true shows the switch on.
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_SWITCHER);
        li.setTitle(title != null ? title : "");
        li.setChecked(off);
        return li;
    }

    /**
     * 纯文字行
     */
    public static ListItem createText(String text) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_TEXT);
        li.setValue(text != null ? text : "");
        return li;
    }

    /**
     * Same as createValue with an empty value.
     */
    public static ListItem createValueItem(String name) {
        return createValue(name, "");
    }

    /**
     * 名称+Value
     */
    public static ListItem createValue(String name, String value) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_VALUE);
        li.setTitle(name != null ? name : "");
        li.setValue(value != null ? value : "");
        return li;
    }

    /**
     * 名称+Value，Value以文本按钮的方式展示
     */
    public static ListItem createValueButton(String name, String value) {
        ListItem li = new ListItem();
        li.setType(ItemType.ITEM_VALUE_BUTTON);
        li.setTitle(name != null ? name : "");
        li.setValue(value != null ? value : "");
        return li;
    }

    public String getValue() {
        return value;
    }

    public ListItem() {

    }

    public ItemType getType() {
        return itemType;
    }

    /**
     * Serves as the adapter view type; its range matches ItemType.values().length.
     */
    public int getTypeOrdinal() {
        return itemType.ordinal();
    }

    /**
     * The adapter calls this only for a newly inflated view; recycled views reuse the holder from
     * their tag.
     */
    public ItemViewHolder createHolder() {
        return new ItemViewHolder();
    }

    public boolean isChecked() {
        return checked;
    }

    public ListItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * Passing false also hides the arrow, because arrowVisible becomes false.
     */
    public ListItem setCheckIndicator(boolean check) {
        return setIndicator(check, false);
    }

    /**
     * The flags act on different fields: true sets the checkmark drawable and leaves arrowVisible
     * as it was, and false sets arrowVisible and leaves any drawable. Example: setIndicator(true,
     * false) shows the checkmark on a row with click data, while setIndicator(false, false) hides
     * the arrow.
     */
    public ListItem setIndicator(boolean check, boolean arrowVisible) {
        if (check) {
            drawable = CHECKED_DRAWABLE;
        }
        else {
            this.arrowVisible = arrowVisible;
        }
        return this;
    }

    public ListItem setIcon(Object icon) {
        this.icon = icon;
        return this;
    }

    public ListItem setType(ItemType type) {
        itemType = type;
        return this;
    }

    public ListItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public void setSubtitle(Object content) {
        subtitle = content;
    }

    public ListItem setClickData(Object o) {
        clickData = o;
        return this;
    }

    public ListItem setActionView(Object view) {
        actionView = view;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ListItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public void setValue(String text) {
        value = text;
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public Object getIcon() {
        return icon;
    }

    /**
     * A set layoutName wins. ITEM_FLEET_CAT, ITEM_FLEET_SHIP, ITEM_WEATHER and ITEM_NATIVE_AD have
     * no case, so they return an empty string unless layoutName is set.
     */
    public String getLayoutName() {

        if (this.layoutName != null) {
            return this.layoutName;
        }

        String name = "";

        switch (itemType) {
            case ITEM_DIVIDER:
                name = "item_list_item_divider";
                break;
            case ITEM_SEGMENT:
                name = "item_list_item_segment";
                break;
            case ITEM_TEXT:
                name = "item_list_item_text";
                break;
            case ITEM_VALUE:
                name = "item_list_item_value";
                break;
            case ITEM_VALUE_BUTTON:
                name = "item_list_item_value_button";
                break;
            case ITEM_LEFT_RIGHT:
                name = "item_list_item_left_right";
                break;
            case ITEM_SUBTITLE:
                name = "item_list_item_subtitle";
                break;
            case ITEM_SWITCHER:
                name = "item_list_item_switcher";
                break;
            case ITEM_SUBTITLE_SWITCHER:
                name = "item_list_item_subtitle_switcher";
                break;
            case ITEM_BUTTON:
                name = "item_list_item_button";
                break;
            case ITEM_EDIT:
                name = "item_list_item_edit";
                break;
            case ITEM_EDIT_BUTTON:
                name = "item_list_item_edit_button";
                break;
        }

        return name;
    }

    public String getTitle() {
        return title;
    }

    public Object getSubtitle() {
        return subtitle;
    }

    /**
     * Example: a divider prints [type:ITEM_DIVIDER,layout:item_list_item_divider].
     */
    @Override
    public String toString() {
        return "[type:" + itemType + ",layout:" + getLayoutName() + "]";
    }

    public Object getClickData() {
        return clickData;
    }

    public Object getActionView() {
        return actionView;
    }


    /**
     * Caches a row's child views. Views a layout lacks stay null, and render skips them.
     */
    public static class ItemViewHolder {

        public ImageView image;
        public ImageView arrow;
        public TextView title;
        public TextView subtitle;
        public TextView value;
        public ExtendedEditText edit;
        public TextView editButton;
        public SwitchButton switcher;
        public View itemView;

        /**
         * Looks up every child view again and re-attaches listeners each time the adapter shows
         * the row, so listeners on a recycled view act on the item now shown. It ends by storing
         * itself as the view's tag, which the adapter reads back when the view is recycled.
         */
        public void bind(View itemView, final ListItem item, final ItemListListener listener) {

            this.itemView = itemView;

            image = itemView.findViewById(R.id.image);
            arrow = itemView.findViewById(R.id.arrow);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            value = itemView.findViewById(R.id.value);
            switcher = itemView.findViewById(R.id.switcher);
            edit = itemView.findViewById(R.id.edit);
            editButton = itemView.findViewById(R.id.edit_btn);

            if (switcher != null) {
                // The new state is stored in the item before the listener is told, so
                // onSwitchChanged sees it through isChecked.
                switcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    item.setChecked(isChecked);
                    if (listener != null) {
                        listener.onSwitchChanged(item);
                    }
                });
            }

            if (editButton != null) {
                // Edit button clicks reach onItemClick even when the item has no click data,
                // unlike clicks on the whole row.
                editButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                });
                item.setActionView(editButton);
            }

            // These two types make the value text itself clickable. Their layouts must contain a
            // value view, since it is used without a null check.
            if (item.itemType == ItemType.ITEM_TEXT || item.itemType == ItemType.ITEM_VALUE_BUTTON) {

                value.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                });

                item.setActionView(value);
            }

            itemView.setTag(this);

        }

        /**
         * Assumes bind has already run for this view, since itemView is set there.
         */
        public void render(ListItem item) {

            itemView.setBackgroundColor(item.backgroundColor);

            if (image != null) {
                bindImage(item);
            }

            if (arrow != null) {
                bindArrow(item);
            }

            if (title != null) {
                String ts = item.getTitle();

                // Titles starting with the literal prefix "<html>" are parsed as HTML in legacy
                // mode; others are shown as plain text.
                if (ts.startsWith("<html>")) {
                    title.setText(Html.fromHtml(ts, Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    title.setText(ts);
                }

                if (item.textSize > 0) {
                    title.setTextSize(item.textSize);
                }
            }

            if (subtitle != null) {
                Object content = item.getSubtitle();

                if (content instanceof String) {
                    subtitle.setText((String) content);
                }
                else if (content instanceof android.text.Spanned) {
                    subtitle.setText((android.text.Spanned) content);
                }
            }

            if (value != null) {
                value.setText(item.getValue());
            }

            if (switcher != null) {
                // Sets the state without animation and, with this switch library, without firing
                // the listener attached in bind, so drawing a row does not report onSwitchChanged.
                switcher.setCheckedImmediatelyNoEvent(item.isChecked());
            }

            if (edit != null) {
                // checked时作为密码输入
                if (item.isChecked()) {
                    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                else {
                    edit.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // The title doubles as the hint inside the field.
                edit.setHint(item.getTitle());
                edit.setText(item.getValue());
            }

            if (editButton != null) {
                // Rows with an edit button need a String subtitle, which becomes the button's
                // label.
                editButton.setText((String) item.getSubtitle());
            }
        }

        /**
         * The arrow shows only for rows with click data and arrowVisible set.
         */
        public final void bindArrow(ListItem item) {
            if (item.getClickData() != null && item.arrowVisible) {
                arrow.setVisibility(View.VISIBLE);

                // Without a drawable, the arrow keeps the image its view already has.
                if (item.getDrawable() != null) {
                    arrow.setImageDrawable(item.getDrawable());
                }
            }
            else {
                // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
                arrow.setVisibility(View.INVISIBLE);
            }
        }

        public final void bindImage(ListItem item) {
            Object icon = item.getIcon();

            // GONE removes both the image and its space.
            if (icon == null) {
                image.setVisibility(View.GONE);
            }
            else {
                image.setVisibility(View.VISIBLE);
                if (icon instanceof Drawable) {
                    image.setImageDrawable((Drawable) icon);
                }
                else if (icon instanceof String) {
                    // Values are in dp and converted to pixels, with a 10 dp left margin and 2 dp
                    // top and bottom. They apply only when both dimensions are set.
                    if (item.imageWidth != 0 && item.imageHeight != 0) {
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                                AndroidUtils.dpToPx(item.imageWidth),
                                AndroidUtils.dpToPx(item.imageHeight)
                        );
                        rlp.setMargins(AndroidUtils.dpToPx(10), AndroidUtils.dpToPx(2), 0, AndroidUtils.dpToPx(2));
                        image.setLayoutParams(rlp);
                    }

                    // ic_empty shows while loading, for an empty address and on failure. Images
                    // are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
                    // per pixel.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    // The shared ImageLoader fetches the address and fills the image view
                    // asynchronously.
                    ImageLoader.getInstance().displayImage((String) icon, image, options);
                }
            }
        }

    }

}
