package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * The "delete the chapter's content" box keeps its own state; the tap is only taken.
 */
class DeleteBoxClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final CheckBox checkBox;

    DeleteBoxClickListener(BookBrowserFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
    }
}
