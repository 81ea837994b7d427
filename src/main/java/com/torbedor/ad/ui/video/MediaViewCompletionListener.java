/*
 * On playback completion, hides the media view's controller, then passes the event to the view's
 * own completion listener with the view's player field.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class MediaViewCompletionListener implements MediaPlayer.OnCompletionListener {
  final MediaView view;

  MediaViewCompletionListener(MediaView view) {
    this.view = view;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    if (view.mediaController != null) {
      view.mediaController.hide();
    }
    if (view.completionListener != null) {
      view.completionListener.onCompletion(view.mediaPlayer);
    }
  }
}
