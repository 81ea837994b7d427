/*
 * Applies the controller's play state: 1 pauses the video; any other state resumes it, restores
 * immersive mode and queues hideControllerTask for 3000 ms later.
 */
package com.torbedor.ad.ui.video;

import app.util.SystemUtils;

class VideoControlerActionListener implements VideoControler.ControlStateListener {
  final AdVideoActivity activity;
  VideoControlerActionListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStateChanged(int state) {
    // Removing the queued task first keeps only one pending.
    activity.handler.removeCallbacks(activity.hideControllerTask);
    if (state == 1) {
      activity.videoView.pause();
    } else {
      activity.videoView.start();
      SystemUtils.setImmersiveMode(activity);
      activity.handler.postDelayed(activity.hideControllerTask, 3000);
    }
  }
}
