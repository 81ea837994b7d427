/*
 * Refreshes the controller's progress from the video view and reposts itself every 200 ms while
 * the controller popup is showing.
 */
package com.torbedor.ad.ui.video;

class ProgressUpdateTask implements Runnable {
  final AdVideoActivity activity;

  ProgressUpdateTask(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.controller != null && activity.controllerPopup != null) {
      int duration = activity.videoView.getDuration();
      int position = activity.videoView.getCurrentPosition();

      // Skips the update when nothing remains, e.g. position 30000 of duration 30000.
      if (duration - position > 0) {
        activity.controller.setProgress(position, duration);
      }
    }

    if (activity.controllerPopup != null && activity.controllerPopup.isShowing()) {
      activity.handler.postDelayed(this, 200);
    }
  }
}
