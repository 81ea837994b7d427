/*
 * Wraps the caller's dismiss listener. On each dismissal of a ZYDialog that listener runs first,
 * if there is one, and then a fixed empty message is always posted through APP, even when none was
 * supplied.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

import com.torbedor.iReader.app.APP;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ZYDialog dialog;
    final DialogInterface.OnDismissListener listener;

    DialogDismissListener(ZYDialog zYDialog, DialogInterface.OnDismissListener onDismissListener) {
        this.dialog = zYDialog;
        this.listener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onDismiss(dialog);
        }
        APP.sendEmptyMessage(920008);
    }
}
