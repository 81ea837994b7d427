/*
 * Shows the folder label popup for the fragment's file list. The dialog is created lazily and
 * reused until its dismiss listener clears the field.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.GridLabelDialog;
import app.book.local.DoneCallback;

class FolderPopupListener implements DoneCallback {
  final LocalBookFragment fragment;

  FolderPopupListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDone() {
    // A second request while the popup is already visible is ignored.
    if (fragment.fileLabelDialog != null && fragment.fileLabelDialog.isShowing()) {
      return;
    }
    if (fragment.fileLabelDialog == null) {
      fragment.fileLabelDialog =
          new GridLabelDialog(fragment.getActivity(),
              new FolderPopupItemClickListener(this));
      fragment.fileLabelDialog.setOnDismissListener(new FolderPopupDismissListener(this));
    }
    // A new label adapter is bound to the current file adapter on every show, so the labels follow
    // the list's latest contents.
    FolderSelectAdapter labelAdapter = new FolderSelectAdapter(APP.getAppContext());
    labelAdapter.setAdapter(fragment.fileAdapter);
    fragment.fileLabelDialog.setLabelAdapter(labelAdapter);
    fragment.fileLabelDialog.show();
  }
}
