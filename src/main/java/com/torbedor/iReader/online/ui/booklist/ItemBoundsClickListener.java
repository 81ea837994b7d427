package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click handler for the result list; it only compares the position with the adapter count and
 * takes no action.
 */
class ItemBoundsClickListener
        implements AdapterView.OnItemClickListener {
    final ActivityBookListChannelSearch activity;

    ItemBoundsClickListener(ActivityBookListChannelSearch paramActivityBookListChannelSearch) {
        this.activity = paramActivityBookListChannelSearch;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (paramInt >= this.activity.resultList.getAdapter().getCount()) {
        }
    }
}
