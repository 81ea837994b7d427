/*
 * Closes the ad video activity when its dialog is cancelled, so backing out of the dialog also
 * leaves the screen.
 */
package com.torbedor.ad.ui.video;

import android.content.DialogInterface;

class AdVideoActivityFinishCancelListener implements DialogInterface.OnCancelListener {
  final AdVideoActivity activity;

  AdVideoActivityFinishCancelListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    activity.finish();
  }
}
