/*
 * Completes preparation for the media view: marks it prepared, enables the controller and fixes
 * the surface to the video size. A seek and a start requested before preparation are applied here,
 * then cleared so they run once.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class MediaViewPreparedListener implements MediaPlayer.OnPreparedListener {
  final MediaView view;

  MediaViewPreparedListener(MediaView view) {
    this.view = view;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    view.prepared = true;
    // The outer listener runs before the pending seek and start below are applied.
    if (view.preparedListener != null) {
      view.preparedListener.onPrepared(view.mediaPlayer);
    }
    if (view.mediaController != null) {
      view.mediaController.setEnabled(true);
    }
    view.videoWidth = mp.getVideoWidth();
    view.videoHeight = mp.getVideoHeight();
    if (view.videoWidth != 0 && view.videoHeight != 0) {
      view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
      if (view.pendingSeekPosition != 0) {
        view.mediaPlayer.seekTo(view.pendingSeekPosition);
        view.pendingSeekPosition = 0;
      }
      if (view.pendingStart) {
        view.mediaPlayer.start();
        view.pendingStart = false;
        if (view.mediaController != null) {
          view.mediaController.show();
        }
      } else if (!view.isPlaying()) {
        // Not starting and not playing but past the start: the controller is shown with show(0).
        if ((view.pendingSeekPosition != 0 || view.getCurrentPosition() > 0)
                && view.mediaController != null) {
          view.mediaController.show(0);
        }
      }
    } else {
      // Zero width or height: the pending seek and start still apply, without resizing or touching
      // the controller.
      if (view.pendingSeekPosition != 0) {
        view.mediaPlayer.seekTo(view.pendingSeekPosition);
        view.pendingSeekPosition = 0;
      }
      if (view.pendingStart) {
        view.mediaPlayer.start();
        view.pendingStart = false;
      }
    }
  }
}
