package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

/**
 * 网络监听
 */
class PlayerNetworkListener implements AacPlayer.NetworkListener {
    final AacMediaPlayer owner;

    PlayerNetworkListener(AacMediaPlayer hp) {
        owner = hp;
    }

    @Override
    public void onPlayerStartWaitDownloadData(AacPlayer player) {
    }

    @Override
    public void onPlayerStopWaitDownloadData(AacPlayer player) {
    }

    /**
     * Converts to a percentage, e.g. 300 of 1200 gives 25. A totalDownloadLen of zero (unknown)
     * reports nothing, and the product is computed in long so large lengths do not overflow.
     */
    @Override
    public void onPlayerDownloadingData(AacPlayer player, int curDownloadLen, int totalDownloadLen) {
        if (totalDownloadLen == 0) {
            return;
        }
        final int progress = (int) ((long) curDownloadLen * 100 / totalDownloadLen);
        owner.listener.onBufferingUpdate(progress);
    }

    @Override
    public void onPlayerDownloadSpeedChange(AacPlayer player, int bitrate_kb) {
    }
}
