/*
 * Sort menu callback for the index tab (0) and the directory tab (1). Each option passes one code
 * (2 name, 1 time, 3 size) to the current tab's list view and adapter, then scrolls to the top.
 * For any other tabIndex nothing is sorted, but the sort menu is still dismissed. When the
 * presenter reports a Wi-Fi origin, each choice is also logged as a click event.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class SortOptionListener implements SortMenu.SortListener {
    final LocalBookFragment fragment;

    SortOptionListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onSortByName() { //按名称排序
        if (fragment.tabIndex == 1) {
            // The list view takes the new mode even with no adapter; only the sort and the scroll
            // to row 0 need an adapter.
            fragment.fileListView.setMode(2);
            if (fragment.fileAdapter != null) {
                fragment.fileAdapter.sortBy(2);
                fragment.fileListView.setSelection(0);
            }
        } else if (fragment.tabIndex == 0) {
            fragment.indexListView.dampDelta(2);
            if (fragment.indexAdapter != null) {
                fragment.indexAdapter.sortItems(2);
                fragment.indexListView.setSelection(0);
            }
        }
        fragment.dismissSortMenu();

        if (fragment.mPresenter.isFromWifi()) {
            // The event carries the page type, a fixed page name, the resource type sort and a
            // label for each option; BEvent receives it with true and a null third argument.
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "directory");
            map.put("page_name", "\u6587\u4ef6\u76ee\u5f55");
            map.put("cli_res_type", "sort");
            map.put("cli_res_name", "\u6309\u540d\u79f0");
            BEvent.clickEvent(map, true, null);
        }

    }

    @Override
    public void onSortByTime() { //按时间排序
        if (fragment.tabIndex == 1) {
            // Same structure as onSortByName but with code 1; the logged event differs only in
            // cli_res_name.
            fragment.fileListView.setMode(1);
            if (fragment.fileAdapter != null) {
                fragment.fileAdapter.sortBy(1);
                fragment.fileListView.setSelection(0);
            }
        } else if (fragment.tabIndex == 0) {
            fragment.indexListView.dampDelta(1);
            if (fragment.indexAdapter != null) {
                fragment.indexAdapter.sortItems(1);
                fragment.indexListView.setSelection(0);
            }
        }
        fragment.dismissSortMenu();
        // Logged only for a Wi-Fi origin, with the same fields as the name option except the
        // label.
        if (fragment.mPresenter.isFromWifi()) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "directory");
            map.put("page_name", "\u6587\u4ef6\u76ee\u5f55");
            map.put("cli_res_type", "sort");
            map.put("cli_res_name", "\u6309\u65f6\u95f4");
            BEvent.clickEvent(map, true, null);
        }
    }

    @Override
    public void onSortBySize() {//按大小排序
        if (fragment.tabIndex == 1) {
            // Code 3 selects size order for both the list view mode and the adapter.
            fragment.fileListView.setMode(3);
            if (fragment.fileAdapter != null) {
                fragment.fileAdapter.sortBy(3);
                fragment.fileListView.setSelection(0);
            }
        } else if (fragment.tabIndex == 0) {
            fragment.indexListView.dampDelta(3);
            if (fragment.indexAdapter != null) {
                fragment.indexAdapter.sortItems(3);
                fragment.indexListView.setSelection(0);
            }
        }
        fragment.dismissSortMenu();
        if (fragment.mPresenter.isFromWifi()) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "directory");
            map.put("page_name", "\u6587\u4ef6\u76ee\u5f55");
            map.put("cli_res_type", "sort");
            map.put("cli_res_name", "\u6309\u5927\u5c0f");
            BEvent.clickEvent(map, true, null);
        }
    }
}
