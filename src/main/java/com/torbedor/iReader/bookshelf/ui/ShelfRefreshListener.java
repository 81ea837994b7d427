/*
 * Rebuilds the fragment's bottom menu whenever the shelf manager reports a count change; the count
 * value itself is ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

class ShelfRefreshListener implements BookShelfManager.ShelfCountListener {
    final BookShelfFragment fragment;

    ShelfRefreshListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountChanged(int totalCount) {
        fragment.updateBottomMenu();
    }
}
