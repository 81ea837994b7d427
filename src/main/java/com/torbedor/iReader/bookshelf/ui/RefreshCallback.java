package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.ui.ShelfRefresh.RefreshListener;

/**
 * 下拉刷新回调
 */
class RefreshCallback implements RefreshListener {

    final BookShelfFragment fragment;

    RefreshCallback(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A pull-to-refresh reloads the whole shelf.
     */
    @Override
    public void onRefresh() {
        fragment.refreshShelf();
    }
}
