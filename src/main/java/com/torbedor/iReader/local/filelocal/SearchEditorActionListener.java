/*
 * Handles the keyboard action key of the search field by hiding the keyboard. It does not run a
 * search itself.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final LocalBookFragment fragment;

    SearchEditorActionListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public boolean onEditorAction( TextView textview, int i, KeyEvent keyevent ) {
        // Returning true for these two codes consumes the action. Any other code returns false and
        // keeps the field's default handling.
        boolean flag = false;
        // 3 is IME_ACTION_SEARCH, 0 an unspecified action (e.g. the enter key)
        if( i == 3 || i == 0 ) {
            flag = true;
            fragment.hideSoftKeyboard();
        }
        return flag;
    }
}
