/*
 * Clears the fragment's menuDialog reference when that dialog is dismissed, so the fragment's null
 * checks see it as closed.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CloudFragment fragment;
    DialogDismissListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onDismiss(DialogInterface dialog) { fragment.menuDialog = null; }
}
