package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

/**
 * Clears the fragment's dialog field so the next open recreates the dialog.
 */
class FolderDialogDismissListener implements DialogInterface.OnDismissListener {
    final ShowFolderDialogListener outer;

    FolderDialogDismissListener(ShowFolderDialogListener showfolderdialoglistener) {
        outer = showfolderdialoglistener;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        outer.fragment.indexLabelDialog = null;
    }
}
