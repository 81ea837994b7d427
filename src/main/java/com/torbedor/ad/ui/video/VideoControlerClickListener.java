/*
 * Flips the pause-start button when tapped, state 1 to 2 and any other state to 1, then reports
 * the new state to the controller's listener if set.
 */
package com.torbedor.ad.ui.video;

import android.view.View;

class VideoControlerClickListener implements View.OnClickListener {
  final VideoControler controler;

  VideoControlerClickListener(VideoControler controler) {
    this.controler = controler;
  }

  @Override
  public void onClick(View view) {
    int newState = 1;
    if (controler.pauseStartButton.getState() == 1) {
      newState = 2;
    }

    controler.pauseStartButton.setState(newState);
    if (controler.controlStateListener != null) {
      controler.controlStateListener.onStateChanged(newState);
    }
  }
}
