/*
 * Toggles the playback controller on a tap: a showing controller goes through postHideController,
 * a hidden one is shown with showController(true).
 */
package com.torbedor.ad.ui.video;

import android.view.View;

class AdVideoActivityPlayPauseClickListener implements View.OnClickListener {
  final AdVideoActivity activity;

  AdVideoActivityPlayPauseClickListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.isControllerShowing()) {
      activity.postHideController();
    } else {
      activity.showController(true);
    }
  }
}
