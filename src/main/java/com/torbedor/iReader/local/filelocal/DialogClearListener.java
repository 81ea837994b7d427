/*
 * Clears the fragment's name menu and its dialog when that dialog is dismissed, so the null check
 * in MenuKeyListener then finds no open menu.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

class DialogClearListener implements DialogInterface.OnDismissListener {
    final LocalBookFragment fragment;

    DialogClearListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        fragment.nameMenu = null;
        fragment.nameMenuDialog = null;
    }
}
