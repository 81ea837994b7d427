/*
 * On a player error, clears the activity's videoStarted flag, stops the video and closes the
 * activity instead of leaving the screen on a failed player.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class AdVideoActivityErrorListener implements MediaPlayer.OnErrorListener {
  final AdVideoActivity activity;
  AdVideoActivityErrorListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    activity.videoStarted = false;
    activity.stopVideo();
    activity.finish();

    return false;
  }
}
