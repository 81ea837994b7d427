/*
 * Logs the error codes, hides the media view's controller and forwards the error to the view's own
 * error listener.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;
import android.util.Log;

class MediaViewErrorListener implements MediaPlayer.OnErrorListener {
  final MediaView view;

  MediaViewErrorListener(MediaView view) {
    this.view = view;
  }

  @Override
  public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
    Log.d(view.TAG, "Error: " + framework_err + "," + impl_err);
    if (view.mediaController != null) {
      view.mediaController.hide();
    }
    /* If an error handler has been supplied, use it. */
    if (view.errorListener != null) {
      if (view.errorListener.onError(view.mediaPlayer, framework_err, impl_err)) {
      }
    }
    // True tells the player the error is handled, so it does not also call the completion
    // listener.
    return true;
  }
}
