/*
 * Receives the server time stamp that VoicePlayer.handleZLError requests for DRM error 406. On
 * success, both native modules take the time and playback restarts through the main-thread
 * handler. On error, only the phone clock in seconds is passed on.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.core;

class DrmCallback implements com.torbedor.iReader.core.drm.DrmCallback {

    final VoicePlayer owner;

    DrmCallback(VoicePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String timeStamp) {
        core.setMemTime(timeStamp);
        aac.setMemTime(timeStamp);
        owner.handler.post(new RestartPlaybackTask(this));
    }

    @Override
    public void onError(String timeStamp) {
        aac.setPhoneCurtTime(System.currentTimeMillis() / 1000);
    }
}
