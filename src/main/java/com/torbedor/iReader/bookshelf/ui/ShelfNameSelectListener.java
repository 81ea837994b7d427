/*
 * Forwards a selected name to the fragment, which refreshes the folder shown under that name.
 */
package com.torbedor.iReader.bookshelf.ui;

class ShelfNameSelectListener implements ShelfListeners.NameSelectListener {
    final BookShelfFragment fragment;

    ShelfNameSelectListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameSelected(String name) {
        fragment.refreshFolder(name);
    }
}
