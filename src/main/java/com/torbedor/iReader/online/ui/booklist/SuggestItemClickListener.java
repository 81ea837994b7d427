/*
 * Runs a search for a tapped suggestion row. The keyword comes from the row tag set by
 * SearchSuggestAdapter, and rows with an empty tag are ignored. The search type is the item's
 * total for suggestions and 0 for history entries. The keyword is also written into the search box
 * with the cursor at its end.
 */
package com.torbedor.iReader.online.ui.booklist;

import booklist.model.SearchType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击监听
 */
class SuggestItemClickListener implements AdapterView.OnItemClickListener {
    final BookListSearchBookFrameLayout layout;

    SuggestItemClickListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyWord = (String) view.getTag();
        if (!TextUtils.isEmpty(keyWord)) {
            Object object = layout.suggestAdapter.getItem(position);
            int type = 0;
            // History rows return a String from getItem, so their type stays 0.
            if (object != null && object instanceof SearchType) {
                type = ((SearchType) object).total;
            }
            layout.searchView.setText(keyWord);
            layout.searchView.setSelection(keyWord.length());
            layout.startSearch((String) view.getTag(), type);
        }
    }
}
