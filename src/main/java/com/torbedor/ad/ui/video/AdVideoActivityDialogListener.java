/*
 * Dismisses the dialog, then choice 0 replays from the launching intent and choice 1 closes the
 * activity; any other choice only dismisses.
 */
package com.torbedor.ad.ui.video;

import android.content.DialogInterface;

class AdVideoActivityDialogListener implements DialogInterface.OnClickListener {
  final AdVideoActivity activity;
  AdVideoActivityDialogListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
    switch (which) {
      case 0:
        activity.playFromIntent();
        break;
      case 1:
        activity.finish();
        break;
    }
  }
}
