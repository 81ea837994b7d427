/*
 * Clears the stored search history, reloads it from BookListManager into the activity and
 * refreshes the suggestion adapter. The clear button stays visible only while history entries
 * remain.
 */
package com.torbedor.iReader.online.ui.booklist;

import java.util.LinkedList;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.List;

import booklist.BookListManager;

class ClearHistoryClickListener
        implements View.OnClickListener {
    final ActivityBookListChannelSearch activity;

    ClearHistoryClickListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BookListManager.getInstance().clearHistory();
        // The list is fetched again rather than cleared in place, so the activity holds whatever
        // the manager now reports.
        this.activity.history = BookListManager.getInstance().getSearchHistory();
        this.activity.suggestAdapter.notifyDataSetChanged();
        if (this.activity.history.size() > 0) {
            this.activity.clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            this.activity.clearHistoryView.setVisibility(View.GONE);
            // The clear event is logged only when the history really ended up empty.
            BEvent.event("bklist_historyClear");
        }
    }
}
