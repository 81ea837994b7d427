/*
 * Shows the activity's loading indicator, reaching the activity through the info listener that
 * created this task.
 */
package com.torbedor.ad.ui.video;

class ShowLoadingTask implements Runnable {
  final AdVideoActivityInfoListener listener;

  ShowLoadingTask(AdVideoActivityInfoListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.activity.showLoading();
  }
}
