/*
 * Reruns the search with the activity's current keyword and search type when tapped.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    SearchClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.search(activity.keyword, activity.searchType);
    }
}
