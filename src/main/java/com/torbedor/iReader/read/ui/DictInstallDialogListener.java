package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * "No dictionary installed": the confirm button (11) starts the dictionary plug-in's install.
 */
class DictInstallDialogListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;

    DictInstallDialogListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11) {
            fragment.initDictPlugin();
        }
    }
}
