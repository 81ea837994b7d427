/*
 * Main-thread task that switches the owner to a new source. It records whether the source is a
 * network address or a file path, disposes of the current player, builds a new one, loads the
 * source with its decoded key, seeks and starts.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.BASE64;

/**
 * 播放任务
 */
class PlayTask implements Runnable {
    final AacMediaPlayer owner;
    final String url;
    final int mode;
    final boolean stopPrevious;
    final String encodedKey;
    final float seekPosition;

    PlayTask(AacMediaPlayer hp, String u, int m, boolean sp, String s, float pos) {
        owner = hp;
        url = u;
        mode = m;
        stopPrevious = sp;
        encodedKey = s;
        seekPosition = pos;
    }

    @Override
    public void run() {
        if (url != null) {
            if (url.contains("http://")) {
                owner.url = url;
                owner.filePath = null;
            } else {
                owner.url = null;
                owner.filePath = url;
            }
            // With no pause delay the old player is stopped at once; otherwise it joins
            // retiredPlayers so its delayed stop can run, and its callbacks are detached.
            if (owner.pauseDelay == 0) {
                owner.player.setNextPlayMode(mode);
                owner.player.stop();
            } else {
                owner.releaseRetired(false);
                owner.retiredPlayers.add(owner.player);
                if (stopPrevious) {
                    owner.player.stopDelay();
                }
                owner.releaseListeners();
                owner.createPlayer(owner.mode);
            }
            // createPlayer reads owner.mode, which startPlayback set when it posted this task, so
            // a later request queued before this task runs changes it.
            owner.createPlayer(owner.mode);
            owner.player.setDataSource(url, BASE64.decode(encodedKey));
            owner.player.seekTo(seekPosition);
            owner.start();
        }
    }
}
