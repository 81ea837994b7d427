/*
 * Ties the media view's player to its surface: creation stores the holder and opens the video,
 * resizing may apply a pending seek, destruction releases the player.
 */
package com.torbedor.ad.ui.video;

import android.view.SurfaceHolder;

class MediaViewSurfaceCallback implements SurfaceHolder.Callback {
  final MediaView view;
  MediaViewSurfaceCallback(MediaView view) {
    this.view = view;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format,
      int w, int h) {
    view.sarWidth = w;
    view.sarHeight = h;
    // Acts only once the surface matches the size set through setFixedSize and the player is
    // prepared.
    boolean hasValidSize = (view.videoWidth == w && view.videoHeight == h);
    if (view.mediaPlayer != null && view.prepared && hasValidSize) {
      if (view.pendingSeekPosition != 0) {
        view.mediaPlayer.seekTo(view.pendingSeekPosition);
        view.pendingSeekPosition = 0;
      }
      if (view.mediaController != null) {
        view.mediaController.show();
      }
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    view.surfaceHolder = holder;
    view.openVideo();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // after we return from this we can't use the surface any more
    view.surfaceHolder = null;
    if (view.mediaController != null) {
      view.mediaController.hide();
    }
    if (view.mediaPlayer != null) {
      // The player is reset, released and nulled, so later null checks skip it until another is
      // opened.
      view.mediaPlayer.reset();
      view.mediaPlayer.release();
      view.mediaPlayer = null;
    }
  }
}
