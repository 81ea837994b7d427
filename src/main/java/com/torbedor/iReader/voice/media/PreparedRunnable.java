/*
 * Force-stops and drops every retired player, mode-2 ones included, once a new player is prepared.
 */
package com.torbedor.iReader.voice.media;

/**
 * 播放器准备好
 */
class PreparedRunnable implements Runnable {
    final PreparedListener owner;

    PreparedRunnable(PreparedListener p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.owner.releaseRetired(true);
    }
}
