/*
 * Passes digest clicks to the fragment unless Util reports a quick repeat click, which is dropped.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.tools.Util;

class ShelfViewClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    ShelfViewClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!Util.inQuickClick()) {
            fragment.onDigestClick(v);
        }
    }
}
