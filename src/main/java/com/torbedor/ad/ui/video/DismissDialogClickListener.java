/*
 * Dismisses the activity's controller popup on a click, doing nothing if the popup is absent or
 * already hidden.
 */
package com.torbedor.ad.ui.video;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
  final AdVideoActivity activity;

  DismissDialogClickListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.controllerPopup != null && activity.controllerPopup.isShowing()) {
      activity.controllerPopup.dismiss();
    }
  }
}
