/*
 * Empties the search input of the channel search activity when the clear control is tapped.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class ClearSearchClickListener
        implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    ClearSearchClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchInput.setText("");
    }
}
