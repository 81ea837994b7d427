package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.ui.window.WindowReadSearch;

/**
 * A search hit tapped: the book goes to it and the search window closes.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final BookBrowserFragment fragment;
    final WindowReadSearch window;

    SearchItemClickListener(BookBrowserFragment fragment, WindowReadSearch window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchItem item = fragment.mSearcher.getSearchResultData().getItem(position);
        if (item == null) {
            return;
        }
        fragment.mSearcher.setSelectPosition(position);
        fragment.layoutCore.onGotoPosition(item.mSearchPositionS);
        fragment.mControl.dissmiss(800000000);
    }
}
