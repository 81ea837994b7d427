package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * The pinch-zoom switch of the HTML reader's zoom window: the setting is stored and the page
 * takes it at once.
 */
class ZoomCheckListener implements CheckListener {
    final Activity_BookBrowser_HTML owner;

    ZoomCheckListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onCheck(View view, boolean isChecked) {
        ConfigMgr.getInstance().getReadConfig().enableChmZoom(isChecked);
        owner.webSettings.setBuiltInZoomControls(isChecked);
        owner.webSettings.setSupportZoom(isChecked);
    }
}
