/*
 * Handles the exit confirmation dialog: choice 0 leaves the ad, choice 1 goes back to it.
 */
package com.torbedor.ad.ui.video;

import android.content.DialogInterface;
import app.util.SystemUtils;

class AdVideoActivityExitDialogListener implements DialogInterface.OnClickListener {
  final AdVideoActivity activity;

  AdVideoActivityExitDialogListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    switch (which) {
      case 0:
        activity.stopVideo();
        activity.finish();
        break;
      case 1:
        dialogInterface.dismiss();
        // Resumes only when the view reports it is paused and ready, then restores immersive mode
        // and puts the controller in state 2, the playing state.
        if (activity.videoView != null && activity.videoView.isPausedReady()) {
          activity.videoView.start();
          SystemUtils.setImmersiveMode(activity);

          if (activity.controller != null) {
            activity.controller.setPlayState(2);
          }
        }
        break;
    }
  }
}
