/*
 * Runs a search with the current search input text, sent untrimmed, when the search button is
 * tapped.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class SearchClickListener2
        implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    SearchClickListener2(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String str = this.activity.searchInput.getText().toString();
        this.activity.searchFromSource(str);
    }
}
