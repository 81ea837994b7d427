package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * "Update the dictionary?": the confirm button (11) starts the dictionary plug-in's install.
 */
class DictUpdateDialogListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;

    DictUpdateDialogListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11) {
            fragment.initDictPlugin();
        }
    }
}
