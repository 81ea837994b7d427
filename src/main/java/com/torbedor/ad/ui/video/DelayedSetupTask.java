/*
 * Puts the activity into immersive mode and then shows its loading indicator when run.
 */
package com.torbedor.ad.ui.video;

import app.util.SystemUtils;

class DelayedSetupTask implements Runnable {
  final AdVideoActivity activity;

  DelayedSetupTask(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    SystemUtils.setImmersiveMode(activity);
    activity.showLoading();
  }
}
