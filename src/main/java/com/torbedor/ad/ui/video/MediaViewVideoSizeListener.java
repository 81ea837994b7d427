/*
 * Updates the media view's stored video size when the player reports a change, and fixes the
 * surface to that size only when both dimensions are nonzero.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class MediaViewVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
  final MediaView view;

  MediaViewVideoSizeListener(MediaView view) {
    this.view = view;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    view.videoWidth = mp.getVideoWidth();
    view.videoHeight = mp.getVideoHeight();
    if (view.videoWidth != 0 && view.videoHeight != 0) {
      view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
    }
  }
}
