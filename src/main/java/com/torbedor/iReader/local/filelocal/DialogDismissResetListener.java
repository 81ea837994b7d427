/*
 * When the dialog closes, clears four busy flags, two on FileLocalManager and two on
 * FileIndexManager. The reset is unconditional, so a dialog dismissed partway through an operation
 * still leaves both managers marked idle.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

import com.torbedor.iReader.local.fileindex.FileIndexManager;

class DialogDismissResetListener implements DialogInterface.OnDismissListener {
    final LocalBookFragment fragment;

    DialogDismissResetListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        FileLocalManager.getInstance().batchInProgress = false;
        FileLocalManager.getInstance().deleteInProgress = false;
        FileIndexManager.getInstance().adding = false;
        FileIndexManager.getInstance().deleting = false;
    }
}
