/*
 * Handles a tap on a history or suggestion entry. The keyword in the row's tag is written into the
 * search input with the caret at its end, and a search runs with a total and a source tag. Entries
 * with an empty keyword are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import booklist.model.SearchType;

class SuggestionClickListener
        implements AdapterView.OnItemClickListener {
    final ActivityBookListChannelSearch activity;

    SuggestionClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyword = (String) view.getTag();
        if (!TextUtils.isEmpty(keyword)) {
            // This is the source tag used unless the entry turns out to be a SearchType
            // suggestion.
            this.activity.searchSource = "lishici";
            int total = 0;
            Object item;
            // A total and the other source tag are used only when the list is showing
            // backListener's adapter and the item is a SearchType; otherwise the total stays 0.
            if ((this.activity.suggestList.getAdapter() == this.activity.backListener) && ((item = this.activity.backListener.getItem(position)) instanceof SearchType)) {
                total = ((SearchType) item).total;
                this.activity.searchSource = "houxuanci";
            }
            this.activity.searchInput.setText(keyword);
            // Moving the caret to the keyword's length places it after the last character.
            this.activity.searchInput.setSelection(keyword.length());
            this.activity.search((String) view.getTag(), total);
        }
    }
}
