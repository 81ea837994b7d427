/*
 * Records the player's latest buffering percentage in the media view's bufferPercentage field,
 * overwriting the previous value.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class MediaViewBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
  final MediaView view;
  MediaViewBufferingListener(MediaView view) {
    this.view = view;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    view.bufferPercentage = percent;
  }
}
