package com.torbedor.iReader.bookshelf.ui;

/**
 * After a drop or a reorder on the shelf grid, the shelf reloads its entries and shows them.
 */
class ShelfSelectListener implements ShelfCallbacks.ShelfListener {
    final BookShelfFragment fragment;

    ShelfSelectListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShelfChanged() {
        fragment.refreshShelf();
    }
}
