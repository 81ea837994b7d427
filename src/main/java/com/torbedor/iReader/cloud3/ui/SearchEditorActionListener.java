/*
 * The keyboard's search action only hides the keyboard and is consumed; other editor actions
 * return false so the text view handles them as usual.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final CloudFragment fragment;
    SearchEditorActionListener(CloudFragment f) { this.fragment = f; }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.hideSearchKeyboard();
            return true;
        }
        return false;
    }
}
