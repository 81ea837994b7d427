/*
 * Clears the fragment's sort menu and its dialog when that dialog is dismissed, so neither
 * reference outlives the dialog that was shown.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

class DismissClearListener implements DialogInterface.OnDismissListener {

    final LocalBookFragment fragment;

    DismissClearListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        fragment.sortMenu = null;
        fragment.sortMenuDialog = null;
    }
}
