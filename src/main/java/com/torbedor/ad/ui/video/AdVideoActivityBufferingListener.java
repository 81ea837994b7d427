/*
 * Keeps in the activity's pendingPosition field the highest buffering percentage the player has
 * reported, so a report of 30 after 40 leaves 40.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class AdVideoActivityBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
  final AdVideoActivity activity;

  AdVideoActivityBufferingListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    if (percent > activity.pendingPosition) {
      activity.pendingPosition = percent;
    }
  }
}
