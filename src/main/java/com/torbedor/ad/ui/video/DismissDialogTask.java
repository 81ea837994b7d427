/*
 * Dismisses the controller popup if it is showing, swallowing any Throwable from the check or the
 * dismiss.
 */
package com.torbedor.ad.ui.video;

class DismissDialogTask implements Runnable {
  final AdVideoActivity activity;

  DismissDialogTask(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      if (activity.controllerPopup != null && activity.controllerPopup.isShowing()) {
        activity.controllerPopup.dismiss();
      }
    } catch (Throwable ignored) {}
  }
}
