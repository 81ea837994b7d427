/*
 * Removes one search history entry when its delete control is tapped. It then reloads the history,
 * updates the clear-all control's visibility and refreshes the history adapter.
 */
package com.torbedor.iReader.online.ui.booklist;

import java.util.LinkedList;
import android.view.View;

import java.util.List;

import booklist.BookListManager;

class HistoryDeleteClickListener
        implements View.OnClickListener {
    final ActivityBookListChannelSearch.HistoryAdapter holder;

    HistoryDeleteClickListener(ActivityBookListChannelSearch.HistoryAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the entry's index, and it must be an Integer, or the cast throws.
        int i = ((Integer) view.getTag()).intValue();
        BookListManager.getInstance().removeHistory(i);
        // The history is read again from the manager after the removal, so the activity's list
        // matches the stored one.
        this.holder.activity.history = BookListManager.getInstance().getSearchHistory();
        if (this.holder.activity.history.size() > 0) {
            this.holder.activity.clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            this.holder.activity.clearHistoryView.setVisibility(View.GONE);
        }
        this.holder.notifyDataSetChanged();
    }
}
