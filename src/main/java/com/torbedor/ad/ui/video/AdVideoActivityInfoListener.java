/*
 * Shows the activity's loading indicator while the player buffers and hides it when buffering
 * ends.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class AdVideoActivityInfoListener implements MediaPlayer.OnInfoListener {
  final AdVideoActivity activity;

  AdVideoActivityInfoListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
    // Other info codes are ignored; the UI changes are posted to the activity's handler rather
    // than made inside this callback.
    switch (what) {
      case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        // 加载中
        activity.handler.post(new ShowLoadingTask(this));
        break;
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:
        // 加载结束
        activity.handler.post(new HideLoadingTask(this));
        break;
    }

    return false;
  }
}
