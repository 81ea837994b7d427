/*
 * Connects an IFocusPlayer to system audio events: it requests and abandons audio focus through
 * one listener, pauses the player when a call rings and restarts it once the line is idle, and
 * watches headset plug broadcasts. Construction registers the call listener and the headset
 * receiver against the application context at once, so onDestroy must be called later to
 * unregister the receiver.
 */
package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * 管理播放的音频焦点，监听耳机插拔广播，来电时暂停播放、通话结束后恢复播放。
 */
public class AudioFocusManager {
    private AudioManager audioManager;
    IFocusPlayer player;

    /**
     * IreaderApplication.getInstance() must already be set. headsetReceiver and focusListener are
     * assigned before this body runs, because field initializers come first, so registerBroadcast
     * never sees a null receiver.
     */
    public AudioFocusManager(IFocusPlayer player) {
        this.player = player;
        Context ireader = IreaderApplication.getInstance();
        audioManager = (AudioManager) ireader.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager manager = (TelephonyManager) ireader.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        registerBroadcast();
    }

    /**
     * Unregisters only the headset receiver; the call-state listener added in the constructor
     * stays attached.
     */
    public void onDestroy() {
        IreaderApplication.getInstance().unregisterReceiver(headsetReceiver);
    }

    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

    public void registerBroadcast() {
        IntentFilter headsetPlug = new IntentFilter();
        headsetPlug.addAction(Intent.ACTION_HEADSET_PLUG);
        IreaderApplication.getInstance().registerReceiver(headsetReceiver, headsetPlug);
    }

    //来电事件监听
    private class CallStateListener extends PhoneStateListener {
        /**
         * Set only when this listener paused a playing player, so a call that rings while playback
         * is already paused does not start playback when the call ends.
         */
        private boolean pausedByCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the idle and ringing states act; any other call state, such as off-hook,
            // changes nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only if the pause came from a ringing call and the player is not
                    // already playing; the flag is cleared only on that resume.
                    if (pausedByCall && !player.isPlaying()) {
                        player.start();
                        pausedByCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player.isPlaying()) {
                        player.pause();
                        pausedByCall = true;
                    }
                    break;
            }
        }
    }

    /**
     * Kept in a field so abandonAudioFocus receives the same listener instance that
     * requestAudioFocus registered.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    /**
     * Requests AUDIOFOCUS_GAIN focus on the music stream through focusListener.
     */
    public void requestFocus() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }
}
