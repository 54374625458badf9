/*
 * Base for screens that show a swipe-enabled list under a title bar. Subclasses supply rows
 * through loadItems, often built by buildItems from an SDK section list, and refreshList pushes
 * them into the ItemListView adapter. The list is rebuilt on every resume and configuration
 * change. Pull-to-refresh and load-more reach onRefresh and onLoadMore after a one-second delay,
 * but the refresh layout starts disabled. The list callbacks implemented here do nothing by
 * default.
 */
package app.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.swipe.MenuCreator;
import app.ui.ItemListListener;
import app.ui.ItemListView;
import app.ui.ListItem;
import app.util.ShipIcons;
import co.findship.TalneDex.R;
import co.talnedex.sdk.type.SdkItem;
import co.talnedex.sdk.type.SdkSection;
import co.talnedex.sdk.type.SdkSectionList;
import co.talnedex.ui.RefreshLoadLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListActivity extends AdBannerActivity implements ItemListListener {
    public ImageView actionIcon;
    public ImageView secondIcon;
    public TextView actionText;
    public TextView titleView;
    public ItemListView adapter;
    public RefreshLoadLayout refreshLayout;

    /**
     * May return null; refreshList treats that as an empty list.
     */
    abstract public List loadItems();

    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    // 是否允许“还有更多内容”，如果允许的话要实现函数 onLoadMore
    public boolean hasLoadMore() {
        return false;
    }

    /**
     * A null input gives an empty list and leaves the title unchanged. Otherwise the title is set
     * and each non-empty section becomes a header row followed by one row per item.
     */
    public List buildItems(SdkSectionList sectionList) {
        if (sectionList == null) {
            return new ArrayList();
        }
        setTitleText(sectionList.title);
        List items = new ArrayList();
        for (SdkSection section: sectionList.sections) {
            if (section.items.length == 0) {
                continue;
            }
            items.add(ListItem.createSegment(section.title));
            for (SdkItem item: section.items) {
                ListItem listItem;
                // action picks the row kind: 1 is a value or subtitle row, 2 is the same with a
                // check mark from checked, 3 is a switch and 4 is a button, and these four carry
                // tag as click data. Any other action shows type 0 as a value row and type 1 as a
                // subtitle row with content, with no click data, and skips other types.
                if (item.action == 1) {
                    // A type-1 item falls back to a value row when its subtitle is empty, e.g.
                    // title "Speed", subtitle "" and content "12 kn" show as a value row. subtitle
                    // must be non-null for this check.
                    if (item.type == 1 && !item.subtitle.isEmpty()) {
                        listItem = ListItem.createSubtitle(item.title, item.subtitle);
                    } else {
                        listItem = ListItem.createValue(item.title, item.content);
                    }
                    listItem.setClickData(item.tag);
                } else if (item.action == 2) {
                    if (item.type == 1 && !item.subtitle.isEmpty()) {
                        listItem = ListItem.createSubtitle(item.title, item.subtitle);
                    } else {
                        listItem = ListItem.createValueItem(item.title);
                    }
                    listItem.setCheckIndicator(item.checked).setClickData(item.tag);
                } else if (item.action == 3) {
                    listItem = ListItem.createSwitch(item.title, item.checked).setClickData(item.tag);
                } else if (item.action == 4){
                    listItem = ListItem.createButton(item.title).setClickData(item.tag);
                } else {
                    if (item.type == 0) {
                        listItem = ListItem.createValue(item.title, item.content);
                    } else if (item.type == 1) {
                        listItem = ListItem.createSubtitle(item.title, item.subtitle, item.content);
                    } else {
                        // The section header is already added, so a section whose items are all
                        // skipped still shows its header.
                        continue;
                    }
                }
                // icon must be non-null; an empty string means no icon.
                if (!item.icon.isEmpty()) {
                    listItem.setIcon(ShipIcons.loadDrawable(this, item.icon));
                }
                items.add(listItem);
            }
        }
        return items;
    }

    public void setItemListener(MenuCreator menuCreator) {
        adapter.enableSwipeMenu(menuCreator);
    }

    public ImageView getActionIcon() {
        return actionIcon;
    }

    public ListItem getItem(int position) {
        return adapter.getListItem(position);
    }

    public ImageView getSecondIcon() {
        return secondIcon;
    }

    public TextView getActionText() {
        return actionText;
    }

    public void refreshList() {
        List listItems = loadItems();
        if (listItems == null) {
            listItems = new ArrayList<>();
        }
        // The whole list is replaced on each call, not merged.
        adapter.setItems(listItems);
    }

    public void refreshListIfIdle() {
        // Skips the reload while a row is being swiped, so rows are not replaced under the user's
        // gesture.
        if (adapter.isSwiping()) {
            return;
        }
        refreshList();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void enableAdBanner() {
        // Pro users never get the flag from here. For others, the banner appears at the next
        // reloadAd.
        if (mapController.isPro()) {
            return;
        }
        setAdAllowed(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // back and refreshLoadLayout are dereferenced below, so this layout must contain both
        // views.
        setContentView(R.layout.item_list);

        View backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        actionIcon = findViewById(R.id.action);
        secondIcon = findViewById(R.id.second);
        actionText = findViewById(R.id.text_action);

        backButton.setOnClickListener(view -> finish());

        // 列表
        SwipeMenuListView swipeMenuListView = findViewById(R.id.itemListView);
        adapter = new ItemListView(swipeMenuListView, this, this);

        // 下拉刷新
        refreshLayout = findViewById(R.id.refreshLoadLayout);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.green, R.color.yellow);
        refreshLayout.setOnRefreshListener(() -> refreshLayout.postDelayed(this::onRefresh, 1000));
        // hasLoadMore is read once, inside onCreate, before any subclass code that follows its
        // super.onCreate call. Its answer must not depend on that code, and when it is false no
        // load listener is set.
        refreshLayout.setOnLoadListener(hasLoadMore() ? () -> refreshLayout.postDelayed(this::onLoadMore, 1000) : null);
        // Pull-to-refresh starts off; a subclass must enable the layout for onRefresh to fire.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after AdBannerActivity has rebuilt the banner and BaseActivity has dismissed any
        // popup.
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the superclass resume steps, so the map controller already refers to this
        // screen when loadItems runs.
        refreshList();
    }

    @Override
    public void onSwipeOpened() {

    }

    @Override
    public void onSwipeClosed() {

    }

    @Override
    public void onMenuItemClick(int buttonIndex, int position) {

    }

    @Override
    public void onSwitchChanged(ListItem item) {}
}
