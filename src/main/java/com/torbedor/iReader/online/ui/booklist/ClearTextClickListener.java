/*
 * Empties the search box when the clear button is tapped; any text watcher on the box then sees
 * the empty text.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final BookListSearchBookFrameLayout layout;

    ClearTextClickListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.searchView.setText("");
    }
}
