package com.torbedor.iReader.online.ui.booklist;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Runs a search when the keyboard's search action fires and returns true only for that action, so
 * other actions keep their default handling.
 */
class SearchEditorActionListener
        implements TextView.OnEditorActionListener {
    final ActivityBookListChannelSearch activity;

    SearchEditorActionListener(ActivityBookListChannelSearch paramActivityBookListChannelSearch) {
        this.activity = paramActivityBookListChannelSearch;
    }

    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        boolean bool = true;
        // 3 is the IME "search" action
        if (paramInt == 3) {
            this.activity.searchFromSource(this.activity.searchInput.getText().toString());
        } else {
            bool = false;
        }
        return bool;
    }
}
