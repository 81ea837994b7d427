package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.GridLabelDialog;
import com.torbedor.iReader.local.filelocal.LocalFileCallbacks.DoneCallback;

/**
 * Shows the folder popup, building the dialog once and keeping it until it is dismissed.
 */
class FolderPopupListener implements DoneCallback {
  final LocalBookFragment fragment;

  FolderPopupListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDone() {
    // Does nothing while the popup is already showing, so no second dialog stacks on top.
    if (fragment.labelDialog != null && fragment.labelDialog.isShowing()) {
      return;
    }
    if (fragment.labelDialog == null) {
      fragment.labelDialog =
          new GridLabelDialog(fragment.getActivity(),
              new FolderPopupItemClickListener(this));
      fragment.labelDialog.setOnDismissListener(new FolderPopupDismissListener(this));
    }
    // A fresh adapter is bound on every show so the labels match the current file list.
    FolderSelectAdapter labelAdapter = new FolderSelectAdapter(APP.getAppContext());
    labelAdapter.setAdapter(fragment.fileListAdapter);
    fragment.labelDialog.setLabelAdapter(labelAdapter);
    fragment.labelDialog.show();
  }
}
