/*
 * Clears the fragment's label dialog reference on dismissal, so the next popup request from
 * FolderPopupListener builds a fresh dialog.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;

class FolderPopupDismissListener implements DialogInterface.OnDismissListener {
  final FolderPopupListener owner;

  FolderPopupDismissListener(FolderPopupListener owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    this.owner.fragment.fileLabelDialog = null;
  }
}
