package com.torbedor.aac.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.os.Build;

/**
 * The player's PCM output: a platform AudioTrack in streaming mode (16-bit stereo at 44.1 kHz, the
 * decoder's output for the books' audio), made on the first write and made again after a release.
 */
public class AudioTrack {
    private static final int SAMPLE_RATE = 44100;

    private Context mContext;
    private android.media.AudioTrack mTrack;
    private float mVolume = 1.0f;
    private PlaybackParameters mParameters = PlaybackParameters.DEFAULT;
    private boolean mPlaying;

    public void setContext(Context context) {
        mContext = context;
    }

    private synchronized android.media.AudioTrack track() {
        if (mTrack == null) {
            int size = android.media.AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mTrack = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), android.media.AudioTrack.MODE_STREAM);
            mTrack.setStereoVolume(mVolume, mVolume);
            applyParameters();
            if (mPlaying) {
                mTrack.play();
            }
        }
        return mTrack;
    }

    private void applyParameters() {
        if (Build.VERSION.SDK_INT >= 23) {
            mTrack.setPlaybackParams(new PlaybackParams().setSpeed(mParameters.speed).setPitch(mParameters.pitch));
        }
    }

    public synchronized void setVolume(float volume) {
        mVolume = volume;
        if (mTrack != null) {
            mTrack.setStereoVolume(volume, volume);
        }
    }

    public synchronized void setPlaybackParameters(PlaybackParameters parameters) {
        mParameters = parameters;
        if (mTrack != null) {
            applyParameters();
        }
    }

    public synchronized void play() {
        mPlaying = true;
        track().play();
    }

    public synchronized void pause() {
        mPlaying = false;
        if (mTrack != null) {
            mTrack.pause();
        }
    }

    public int write(byte[] data, int offset, int size) {
        return track().write(data, offset, size);
    }

    public synchronized void release() {
        mPlaying = false;
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
    }
}
