/*
 * Item-click listener for the search result list; it compares the position with the adapter's item
 * count, and neither outcome changes any state.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AdapterView;

class ItemBoundsClickListener
        implements AdapterView.OnItemClickListener {
    final ActivityBookListChannelSearch activity;

    ItemBoundsClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= this.activity.resultList.getAdapter().getCount()) {
        }
    }
}
