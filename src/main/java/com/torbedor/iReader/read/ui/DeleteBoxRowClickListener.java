package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap beside the "delete the chapter's content" box ticks or unticks it.
 */
class DeleteBoxRowClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final CheckBox checkBox;

    DeleteBoxRowClickListener(BookBrowserFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
