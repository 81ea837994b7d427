/*
 * Rescans the fragment's current directory on click after hiding the keyboard. Any throwable from
 * the scan is caught and printed, so the tap cannot crash the app.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
  final LocalBookFragment fragment;

  ReloadClickListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.hideSoftKeyboard();
    try {
      fragment.scanCurrentDirectory(true);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
