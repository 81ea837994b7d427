/*
 * Pull-to-refresh hook: each swipe-refresh gesture reloads the shelf through the fragment's
 * refreshShelf.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新回调
 */
class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

    final BookShelfFragment fragment;

    RefreshCallback(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshShelf();
    }
}
