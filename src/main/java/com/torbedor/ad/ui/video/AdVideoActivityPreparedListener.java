/*
 * When the player is prepared, hands the start work to PreparedStartTask on the activity's UI
 * thread through runOnUiThread.
 */
package com.torbedor.ad.ui.video;

import android.media.MediaPlayer;

class AdVideoActivityPreparedListener implements MediaPlayer.OnPreparedListener {
  final AdVideoActivity activity;

  AdVideoActivityPreparedListener(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPrepared(final MediaPlayer mediaPlayer) {
    activity.runOnUiThread(new PreparedStartTask(this));
  }
}
