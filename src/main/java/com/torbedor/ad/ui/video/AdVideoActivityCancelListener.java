/*
 * Puts the activity back into immersive mode whenever a dialog it listens to is cancelled.
 */
package com.torbedor.ad.ui.video;

import android.content.DialogInterface;
import app.util.SystemUtils;

class AdVideoActivityCancelListener implements DialogInterface.OnCancelListener {
  final AdVideoActivity activity;

  AdVideoActivityCancelListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    SystemUtils.setImmersiveMode(activity);
  }
}
