/*
 * Reacts to edits in the search box once the clear button exists. After each change it empties the
 * suggestion adapter. Empty text hides the clear button and shows state 5. Other text shows the
 * clear button and, while the box has focus, shows state 4 and requests matching lists;
 * BookSuggestCallback receives the answer.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import booklist.BookListManager;

class BookSearchTextWatcher implements TextWatcher {
    final BookListSearchBookFrameLayout layout;

    BookSearchTextWatcher(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != layout.clearView) {
            if (null != layout.suggestAdapter) {
                layout.suggestAdapter.clear();
            }
            if (s.length() == 0) {

                layout.clearView.setVisibility(View.INVISIBLE);
                layout.showState(5);
            } else {
            /* search words come automaticly */
                if (layout.searchView.isFocused()) {
                    layout.showState(4);
                    // Each change starts its own request; answers that arrive out of order are
                    // filtered when shown by comparing their keyword with the current text.
                    BookListManager.getInstance().searchBookLists(s.toString(), new BookSuggestCallback(this));
                }
                layout.clearView.setVisibility(View.VISIBLE);
            }
        }
    }
}
