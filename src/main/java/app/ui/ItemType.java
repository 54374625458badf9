package app.ui;

/**
 * Each value's ordinal is used as the ListView view type. Adding a value raises getViewTypeCount.
 */
public enum ItemType {
    ITEM_DIVIDER,           // 分割线
    ITEM_SEGMENT,           // 带有backgroundColor的title行
    ITEM_TEXT,              // 文字行
    ITEM_VALUE,             // 标题+Value
    ITEM_VALUE_BUTTON,      // 标题+Value，Value以文字按钮的形式展示
    ITEM_LEFT_RIGHT,        // 左右布局，标题+文字
    ITEM_SUBTITLE,          // 标题+副标题
    ITEM_SWITCHER,          // 带开关
    ITEM_SUBTITLE_SWITCHER, // 副标题+开关
    ITEM_BUTTON,            // 按钮形式
    ITEM_EDIT,              // 文本输入形式
    ITEM_EDIT_BUTTON,       // 按钮和文本输入形式
    /**
     * These values have no case in getLayoutName and need layoutName set.
     */
    ITEM_FLEET_CAT,
    ITEM_FLEET_SHIP,
    ITEM_WEATHER,
    ITEM_NATIVE_AD,
    ;
}
