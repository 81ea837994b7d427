package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Search.Searcher;

/**
 * Follows a search inside the book: the search flag is set while it runs and the page is drawn
 * again when it ends, so the hits show.
 */
class SearchStateListener implements Searcher.OnSearchListener {
    final BookBrowserFragment fragment;

    SearchStateListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchStart() {
        fragment.isSearching = true;
    }

    @Override
    public void onSearchComplete(boolean res, boolean noMore) {
        fragment.isSearching = false;
        fragment.refreshPage();
    }

    @Override
    public void onSearchChange() {
        fragment.refreshPage();
    }
}
