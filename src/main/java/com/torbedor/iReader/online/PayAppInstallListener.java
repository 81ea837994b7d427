package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/** The install prompt of a payment app: its confirm button (1) installs the app it names. */
class PayAppInstallListener implements IDefaultFooterListener {
    final OnlineHelper helper;

    PayAppInstallListener(OnlineHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onEvent(int which, Object param) {
        if (which == 1 && param instanceof String) {
            helper.installHuaFuBao((String) param);
        }
    }
}
