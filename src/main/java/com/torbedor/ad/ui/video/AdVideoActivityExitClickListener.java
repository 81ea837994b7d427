/*
 * Handles the exit button by stopping the video before finishing the activity, so playback ends
 * along with the screen.
 */
package com.torbedor.ad.ui.video;

import android.view.View;

class AdVideoActivityExitClickListener implements View.OnClickListener {
  final AdVideoActivity activity;

  AdVideoActivityExitClickListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.stopVideo();
    activity.finish();
  }
}
