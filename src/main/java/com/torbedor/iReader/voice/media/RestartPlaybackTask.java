/*
 * Runnable that DrmCallback posts so that VoicePlayer.restartPlayback runs on the main-thread
 * handler.
 */
package com.torbedor.iReader.voice.media;

class RestartPlaybackTask implements Runnable {
    final DrmCallback owner;
    RestartPlaybackTask(DrmCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.owner.restartPlayback();
    }
}
