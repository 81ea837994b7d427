/*
 * Footer callback for a dialog that finishes the fragment when event code 11 arrives and ignores
 * every other event code.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FinishFooterListener implements IDefaultFooterListener {
  final LocalBookFragment fragment;

  FinishFooterListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEvent(int event, Object data) {
    if (event == 11) {
      fragment.finish();
    }
  }
}
