/*
 * Drives the map's search UI: a collapsed search bar that expands into a panel holding a text
 * field and a result list. Each text change calls sdk.Search with the typed bytes, and
 * showSearchResults rebuilds the list from the SDK's current search result, so the list shows
 * whatever the SDK last stored. Tapping a result closes the panel and either selects a ship or
 * moves the map camera. Visibility swaps between searchLayout and searchResultsLayout, and the
 * soft keyboard is hidden or toggled along with it.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKInterface;
import co.talnedex.sdk.type.SdkItem;

import java.util.ArrayList;
import java.util.List;

import app.map.MapController;
import app.ui.ItemListListener;
import app.ui.ItemListView;
import app.ui.ListItem;
import app.util.AndroidUtils;
import app.util.ShipIcons;

public class SearchPanel implements ItemListListener {

    /**
     * Both come from app-wide singletons, so state set through them is shared with the rest of the
     * app.
     */
    public final SDKInterface sdk = SDKInterface.GetInstance();
    public final MapController mapController = MapController.getInstance();

    public final EditText searchEdit;
    public final ItemListView resultAdapter;
    public final View searchLayout;
    public final View searchResultsLayout;
    public final TextView searchHint;
    /**
     * A single list is reused: search and showSearchResults clear it before handing it to
     * resultAdapter again.
     */
    public final List results;
    public final Drawable clearIcon;

    public final Activity activity;

    public SearchPanel(final Activity activity) {

        this.activity = activity;

        searchLayout= activity.findViewById(R.id.searchLayout);
        searchHint = activity.findViewById(R.id.searchBox);
        // Tapping the collapsed bar goes through MapController.setSearchPanelVisible(true) instead
        // of opening the panel here.
        searchLayout.setOnClickListener(v -> mapController.setSearchPanelVisible(true));

        searchResultsLayout = activity.findViewById(R.id.searchLayout2);
        resultAdapter = new ItemListView(searchResultsLayout.findViewById(R.id.searchResult), this, activity);
        results = new ArrayList<>();

        clearIcon = ShipIcons.loadDrawable(activity, "search_clear");

        searchEdit = activity.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Every edit, including one that empties the field, triggers a search; the clear
                // icon is set only while the text is non-empty.
                search(text);

                if (!text.isEmpty()) {
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                } else {
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });
        searchEdit.setOnTouchListener((view, event) -> {
            // a touch near the right edge hits the clear icon
            if ((int) event.getX() > view.getWidth() - 80) {
                searchEdit.setText("");
                sdk.Search("".getBytes());
                return false;
            }
            // Any other touch opens the results panel; returning false leaves the touch
            // unconsumed, so the EditText still handles it normally.
            showSearchResults();
            return false;
        });
    }

    @Override
    public void onItemClick(ListItem item) {
        hideSearch();

        // The click data is the SdkItem that showSearchResults attached with setClickData.
        SdkItem sdkItem = (SdkItem) item.getClickData();

        // Type 0 carries a ship id as decimal text, and type 1 carries a "lat,lng" pair, e.g.
        // "31.2,121.5" gives lat 31.2 and lng 121.5, passed to moveCamera with 9.0. Any other type
        // only closes the panel, and text that doesn't parse throws NumberFormatException.
        if (sdkItem.type == 0) {
            // ship
            int shipId = Integer.parseInt(sdkItem.data);
            sdk.SetCurrShip(shipId, true);
        } else if (sdkItem.type == 1) {
            // pos
            String[] posArray = sdkItem.data.split(",");
            float lat = Float.parseFloat(posArray[0]);
            float lng = Float.parseFloat(posArray[1]);
            mapController.moveCamera(lat, lng, 9.0f);
        }
    }

    @Override
    public void onSwitchChanged(ListItem item) {

    }

    @Override
    public void onSwipeOpened() {

    }

    @Override
    public void onSwipeClosed() {

    }

    @Override
    public void onMenuItemClick(int itemId, int menuId) {

    }

    public void setSearchVisible(boolean visible) {
        if (visible) {
            showSearchResults();
        } else {
            hideSearch();
        }
    }

    public final void search(String key) {
        // On false the list is emptied and collapsed to height 0; on true nothing is refreshed
        // here, and the list changes only when showSearchResults next runs.
        boolean result = sdk.Search(key.getBytes());

        if (!result) {
            results.clear();
            resultAdapter.setItems(results);
            resultAdapter.setListHeight(0);
        }
    }

    public View getView() {
        return searchLayout;
    }

    public final void hideSearch() {
        // An already hidden panel returns early, so repeated calls touch neither the views nor the
        // keyboard.
        if (searchResultsLayout.getVisibility() == View.GONE) {
            return;
        }
        searchLayout.setVisibility(View.VISIBLE);
        searchResultsLayout.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    public final void showSearchResults() {
        results.clear();

        for (SdkItem item : SDKInterface.GetInstance().GetSearchResult().items) {
            // This rewrites the SdkItem's own icon field, e.g. "CN" becomes "flag_cn", which is
            // then loaded as a drawable.
            item.icon = "flag_" + item.icon.toLowerCase();
            Drawable drawable = ShipIcons.loadDrawable(activity, item.icon);
            ListItem listItem = ListItem.createSubtitle(item.title, item.subtitle)
                    .setIcon(drawable)
                    .setClickData(item);
            results.add(listItem);
        }
        resultAdapter.setItems(results);

        // The height is worked out in dp: content height, capped at the scaled screen height minus
        // 60, then at 320, then converted back to px. E.g. content 500 dp on a 640 dp screen gives
        // min(500, 580) = 500, then min(320, 500) = 320.
        int height = Math.min(AndroidUtils.pxToDp(resultAdapter.getContentHeight()),
                (int) AndroidUtils.getScaledScreenSize().height - 60);
        height = Math.min(320, height);
        height = AndroidUtils.dpToPx(height);
        resultAdapter.setListHeight(height);

        // The list refreshes even when the panel is already open; only the first open swaps the
        // layouts, focuses the field and toggles the keyboard.
        if (searchResultsLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        searchLayout.setVisibility(View.INVISIBLE);
        searchResultsLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void updateHints() {
        // One localized TIP_SEARCH string serves as both the collapsed hint and the field's hint.
        searchHint.setText(SDKInterface.GetString("TIP_SEARCH"));
        searchEdit.setHint(SDKInterface.GetString("TIP_SEARCH"));
    }
}
