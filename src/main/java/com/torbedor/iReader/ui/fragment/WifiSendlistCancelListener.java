/*
 * Dialog footer listener that stops the current WiFi sending through the fragment's presenter when
 * event 11 arrives. All other event codes are ignored.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class WifiSendlistCancelListener implements IDefaultFooterListener {
    final WifiSendlistFragment fragment;

    WifiSendlistCancelListener(WifiSendlistFragment wifiSendlistFragment) {
        fragment = wifiSendlistFragment;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 11:
                fragment.mPresenter.stopSending();
                break;
        }
    }
}
