/*
 * Loading callback that createPlayer attaches to each new player; its body is empty, so loading
 * events cause no action.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

/**
 * 缓冲中
 */
class LoadingListener implements AacPlayer.OnloadingListener {
    final AacMediaPlayer owner;

    LoadingListener(AacMediaPlayer hp) {
        owner = hp;
    }

    @Override
    public void onloading() {
    }
}
