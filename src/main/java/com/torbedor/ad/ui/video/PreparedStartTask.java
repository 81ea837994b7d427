/*
 * Runs on the UI thread once the player is prepared: hides the loading indicator and starts
 * playback.
 */
package com.torbedor.ad.ui.video;

class PreparedStartTask implements Runnable {
  final AdVideoActivityPreparedListener listener;

  PreparedStartTask(AdVideoActivityPreparedListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // 准备好了
    listener.activity.hideLoading();

    // Starts only if not already playing.
    if (listener.activity.videoView != null
            && !listener.activity.videoView.isPlaying()) {
      listener.activity.videoView.start();
    }
  }
}
