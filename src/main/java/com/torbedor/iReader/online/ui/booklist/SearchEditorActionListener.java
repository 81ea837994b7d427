/*
 * Lets the keyboard's search key run a search with the current input text, consuming only that
 * action.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener
        implements TextView.OnEditorActionListener {
    final ActivityBookListChannelSearch activity;

    SearchEditorActionListener(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean bool = true;
        // 3 is the IME "search" action
        if (actionId == 3) {
            this.activity.searchFromSource(this.activity.searchInput.getText().toString());
        } else {
            // Other actions return false so they keep their default handling.
            bool = false;
        }
        return bool;
    }
}
