package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.Config_Read;

/**
 * A reading mode picked in the mode dialog: it is kept, the dialog closes and the page follows.
 */
class ReadModeSelectListener implements ReadModeView.OnModeSelectListener {
    final BookBrowserFragment fragment;

    ReadModeSelectListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onModeSelected(Config_Read.ReadMode mode) {
        fragment.configChanger.readModeTo(mode);
        if (fragment.mLoadingDialog != null) {
            fragment.mLoadingDialog.dismiss();
        }
        fragment.refreshPage();
    }
}
