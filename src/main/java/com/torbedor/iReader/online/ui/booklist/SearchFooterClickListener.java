/*
 * Retries the search page load only when the tapped view is the layout's reconnect view; other
 * views sharing this listener are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class SearchFooterClickListener implements View.OnClickListener {
    final BookListSearchBookFrameLayout layout;

    SearchFooterClickListener(BookListSearchBookFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (v == layout.reconnectView) {
            layout.reload();
        }
    }
}
