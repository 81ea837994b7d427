/*
 * Runnable that dismisses the given dialog. ListItemClickListener posts it 100 ms after a choice
 * in the list dialog.
 */
package com.torbedor.iReader.setting.ui;

import android.content.DialogInterface;

class DismissDialogRunnable implements Runnable {
    final ListItemClickListener parent;
    final DialogInterface dialog;

    DismissDialogRunnable(ListItemClickListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
