/*
 * Forwards the network alert dialog's footer events to the NetworkCallback: event 11 becomes
 * onDialogConfirmed, any other event except 1 becomes onDialogCancelled, and event 1 or a null
 * callback does nothing.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class NetAlertFooterListener implements IDefaultFooterListener {

    final CartoonSelectionHelper.NetworkCallback callback;

    NetAlertFooterListener(CartoonSelectionHelper.NetworkCallback listener) {
        callback = listener;
    }

    @Override
    public void onEvent(int event, Object msg) {
        if (callback != null && event != 1) {
            if (event == 11) {
                // Confirm
                callback.onDialogConfirmed();
            } else {
                callback.onDialogCancelled();
            }
        }
    }

}
