/*
 * Footer callback for a dialog. It forwards only event code 11 to the fragment's presenter as a
 * close action and ignores every other event code.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ConfirmFooterListener implements IDefaultFooterListener {
  final LocalBookFragment fragment;

  ConfirmFooterListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEvent(int event, Object data) {
    if (event == 11) {
      fragment.mPresenter.sendCloseAction();
    }
  }
}
