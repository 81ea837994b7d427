/*
 * Reacts to edits in the search box. An empty box restores suggestAdapter and hides the clear
 * button. Typed text shows matching history through backListener and, while the box has focus,
 * asks BookListManager for suggestions. Those come back through SuggestCallback and
 * SuggestResultRunnable, which keep them only if the text still matches.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import booklist.BookListManager;

class SearchTextWatcher implements TextWatcher {
    final ActivityBookListChannelSearch activity;

    SearchTextWatcher(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable editable) {
        // Nothing runs until clearView exists, so edits made before that view is set are ignored.
        if (activity.clearView != null) {
            // backListener is cleared on every edit before it is refilled or swapped out.
            if (activity.backListener != null) {
                activity.backListener.clear();
            }
            if (editable.length() == 0) {
                activity.suggestList.setAdapter(activity.suggestAdapter);
                activity.suggestAdapter.notifyDataSetChanged();
                activity.clearView.setVisibility(View.INVISIBLE);

                activity.setState(5);
                // The clear-history view shows only while the suggestion list is on screen, and
                // the empty view is hidden then.
                if (activity.suggestList.isShown()) {
                    activity.clearHistoryView.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                } else {
                    activity.clearHistoryView.setVisibility(View.GONE);
                }
            } else {
                activity.clearHistoryView.setVisibility(View.GONE);
                activity.suggestList.setAdapter(activity.backListener);
                activity.backListener.setHistory(activity.searchInput.getText().toString(),BookListManager.getInstance()
                        .matchHistory(editable.toString()));
                // Without focus, only matching history is shown and no suggestion request is sent.
                if (activity.searchInput.isFocused()) {
                    activity.setState(4);
                    BookListManager.getInstance().searchBookLists(editable.toString(), new SuggestCallback(this));
                }
                activity.clearView.setVisibility(View.VISIBLE);
            }

        }
    }
}
