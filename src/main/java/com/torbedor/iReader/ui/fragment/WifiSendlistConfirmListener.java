/*
 * Dialog footer listener that closes WiFi sending through the fragment's presenter when event 11
 * arrives. Any other event code is ignored.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class WifiSendlistConfirmListener implements IDefaultFooterListener {
    final WifiSendlistFragment fragment;

    WifiSendlistConfirmListener(WifiSendlistFragment wifiSendlistFragment) {
        fragment = wifiSendlistFragment;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 11:
                fragment.mPresenter.closeWifiSend();
                break;
        }
    }
}
