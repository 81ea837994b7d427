package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import booklist.model.SearchType;

/**
 * Handles a tap on a suggestion or history row; the row's text comes from the view tag, and empty
 * tags are ignored.
 */
class SuggestionClickListener
        implements AdapterView.OnItemClickListener {
    final ActivityBookListChannelSearch activity;

    SuggestionClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String str1 = (String) view.getTag();
        if (!TextUtils.isEmpty(str1)) {
            this.activity.searchSource = "lishici";
            int i = 0;
            Object localObject;
            // Only rows from the candidate adapter carry a SearchType total; history rows keep
            // total 0 and the history source tag.
            if ((this.activity.suggestList.getAdapter() == this.activity.backListener) && ((localObject = this.activity.backListener.getItem(position)) instanceof SearchType)) {
                i = ((SearchType) localObject).total;
                this.activity.searchSource = "houxuanci";
            }
            this.activity.searchInput.setText(str1);
            // Puts the cursor after the inserted text, for example at 4 for a four-character
            // suggestion.
            this.activity.searchInput.setSelection(str1.length());
            this.activity.search((String) view.getTag(), i);
        }
    }
}
