/*
 * Ends the ad video activity through its finishWithResult method once the player reports that
 * playback has reached the end.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class AdVideoActivityCompletionListener implements MediaPlayer.OnCompletionListener {
  final AdVideoActivity activity;

  AdVideoActivityCompletionListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    activity.finishWithResult();
  }
}
