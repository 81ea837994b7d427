/*
 * Refreshes the search screen when the reconnect view is tapped.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;
    SearchBackClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than reconnectView are ignored.
        if (view == activity.reconnectView) {
            activity.refresh();
        }
    }
}
