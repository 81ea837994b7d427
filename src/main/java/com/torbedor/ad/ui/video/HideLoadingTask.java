/*
 * Hides the activity's loading indicator, reaching the activity through the info listener that
 * created this task.
 */
package com.torbedor.ad.ui.video;

class HideLoadingTask implements Runnable {
  final AdVideoActivityInfoListener listener;

  HideLoadingTask(AdVideoActivityInfoListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.activity.hideLoading();
  }
}
