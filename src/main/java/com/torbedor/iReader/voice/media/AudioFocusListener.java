/*
 * Reacts to system audio focus changes by pausing, stopping or resuming the focus manager's
 * player. It remembers whether a pause came from a focus loss, so that only such a pause is undone
 * when focus returns.
 */
package com.torbedor.iReader.voice.media;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusManager manager;
    private boolean pausedByFocus;

    AudioFocusListener(AudioFocusManager m) {
        manager = m;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // The platform's transient (-2) and full (-1) focus losses pause playback only if it
            // is currently playing.
            case -2:
            case -1:
                if (manager.player.isPlaying()) {
                    manager.player.pause();
                    pausedByFocus = true;
                }
                break;
            case 0:
                if (manager.player.isPlaying()) {
                    manager.player.stop();
                }
                break;
            // Focus gain (1) resumes only a pause this listener caused; a pause made elsewhere
            // stays in place.
            case 1:
                if (!manager.player.isPlaying() && pausedByFocus) {
                    manager.player.start();
                    pausedByFocus = false;
                }
                break;
            default:
                break;
        }
    }
}
