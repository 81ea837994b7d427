/*
 * Wraps the caller's cancel listener. On each cancel of a ZYDialog that listener runs first, if
 * there is one, and then a fixed empty message is always posted through APP, even when no listener
 * was supplied.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

import com.torbedor.iReader.app.APP;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ZYDialog dialog;
    final DialogInterface.OnCancelListener listener;

    DialogCancelListener(ZYDialog zYDialog, DialogInterface.OnCancelListener onCancelListener) {
        this.dialog = zYDialog;
        this.listener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onCancel(dialog);
        }
        APP.sendEmptyMessage(920008);
    }
}
