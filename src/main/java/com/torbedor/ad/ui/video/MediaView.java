/*
 * Displays a video on a SurfaceView using a MediaPlayer, and exposes it through
 * MediaController.MediaPlayerControl. setVideoURI stores the URI and calls openVideo. Once a
 * surface holder is present, openVideo replaces any previous player, installs the internal
 * listeners and starts asynchronous preparation. Until prepared is true, start and seekTo only
 * record pendingStart and pendingSeekPosition, and queries return neutral values such as 0 or -1.
 * Completion, prepared and error listeners set from outside are kept in fields, while the info and
 * buffering listeners are handed to the player at the next open. An optional MediaController is
 * toggled by touch, trackball and keys.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.io.IOException;

public class MediaView extends SurfaceView implements MediaController.MediaPlayerControl {
    String TAG = "MediaView";
    private Uri videoUri;
    SurfaceHolder surfaceHolder = null;
    /**
     * Null until openVideo succeeds, and null again after release; every control method checks it
     * together with prepared.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Reset to false by each openVideo; it gates start, seekTo, duration and position reads.
     */
    boolean prepared;
    int videoWidth;
    int videoHeight;
    int sarWidth;
    int sarHeight;
    MediaController mediaController;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    int bufferPercentage;
    MediaPlayer.OnErrorListener errorListener;
    private Context context;
    /**
     * -1 means unknown; getDuration fills it in from the player.
     */
    private int cachedDuration;
    /**
     * Set when start is called before the player is prepared, and cleared by a real start or by
     * pause.
     */
    boolean pendingStart;
    /**
     * A seek requested while unprepared, also written directly by setPendingSeek; reset to 0 for
     * each new URI.
     */
    int pendingSeekPosition;
    private WindowAttachListener windowAttachListener = null;
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaViewVideoSizeListener(this);
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaViewPreparedListener(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaViewCompletionListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaViewErrorListener(this);
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaViewBufferingListener(this);
    SurfaceHolder.Callback surfaceCallback = new MediaViewSurfaceCallback(this);

    public MediaView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initView();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Reads the existing layout params, so it can only be called after the view has been added to
     * a parent.
     */
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        lp.width = width;
        setLayoutParams(lp);
    }

    public void setWindowAttachListener(WindowAttachListener w) {
        windowAttachListener = w;
    }

    @Override
    protected void onAttachedToWindow() {
        if (windowAttachListener != null)
            windowAttachListener.onWindowAttached();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (windowAttachListener != null)
            windowAttachListener.onWindowDetached();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With videoWidth and videoHeight at 0, an exact or at-most spec gives the spec sizes. For
        // example, 1080 by 1920 is then measured as 1920 by 1080.
        int defaultWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int defaultHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        // always measure landscape: the larger side becomes the width
        setMeasuredDimension(defaultWidth > defaultHeight ? defaultWidth : defaultHeight,
                defaultWidth >= defaultHeight ? defaultHeight : defaultWidth);
    }

    /**
     * Clamps a desired size to a measure spec. With a desired size of 640, AT_MOST 480 gives 480,
     * EXACTLY 720 gives 720 and UNSPECIFIED gives 640.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private void initView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        // The push-buffer surface type is what older platform versions need for video output;
        // newer versions ignore it.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // A new source drops any start or seek recorded for the previous one.
        pendingStart = false;
        pendingSeekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field makes every later query return its not-ready value.
            mediaPlayer = null;
        }
    }

    final void openVideo() {
        // Does nothing until both a URI and a surface holder exist, so it has to run again once
        // the surface is available for setVideoURI to take effect.
        if ((videoUri != null) && (surfaceHolder != null)) {
            // ask the system music player to pause
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            context.sendBroadcast(i);
            // Any previous player is reset and released before a new one replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnInfoListener(infoListener);
                // Per-source state is reset here so values from an earlier video do not carry over
                // to the new one.
                prepared = false;
                cachedDuration = -1;
                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                mediaPlayer.setOnErrorListener(internalErrorListener);
                mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
                bufferPercentage = 0;
                mediaPlayer.setDataSource(context, videoUri);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Returns at once; preparation finishes later through internalPreparedListener,
                // and prepared stays false until then.
                mediaPlayer.prepareAsync();
                // The controller is attached now but left disabled, since prepared is false at
                // this point.
                attachController();
            } catch (IOException ex) {
                Log.w(TAG, "Unable to open content: " + videoUri, ex);
                // Open failures go through the same internal error listener as player errors, with
                // MEDIA_ERROR_UNKNOWN and an extra of 0.
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Unable to open content: " + videoUri, ex);
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden before it is replaced.
        if (mediaController != null)
            mediaController.hide();
        mediaController = controller;
        attachController();
    }

    private void attachController() {
        if ((mediaPlayer != null) && (mediaController != null)) {
            mediaController.setMediaPlayer(this);
            // Anchored to the parent when the parent is a View, otherwise to this view.
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(prepared);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        // Replaces the internal buffering listener itself, so the given listener is what openVideo
        // installs on the next player.
        internalBufferingListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so it also reaches the parent's click
        // handling.
        if (prepared && (mediaPlayer != null) && (mediaController != null))
            toggleController();
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && (mediaPlayer != null) && (mediaController != null))
            toggleController();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys skip the controller logic entirely and go straight to
        // super.
        boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL);
        if (prepared && isKeyCodeSupported && (mediaPlayer != null) && (mediaController != null)) {
            // Headset hook and play-pause toggle playback and return true. Media stop pauses only
            // a playing video. Any other supported key toggles the controller, and in those last
            // two cases the key still goes on to super.
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleController() {
        if (mediaController.isShowing())
            mediaController.hide();
        else
            mediaController.show();
    }

    @Override
    public void start() {
        if ((mediaPlayer != null) && prepared) {
            mediaPlayer.start();
            pendingStart = false;
        } else {
            // Recorded for later, because before preparation the request cannot reach the player.
            pendingStart = true;
        }
    }

    @Override
    public void pause() {
        if ((mediaPlayer != null) && prepared) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        // Cleared even when nothing was playing, so a start requested before preparation is no
        // longer recorded.
        pendingStart = false;
    }

    @Override
    public int getDuration() {
        if ((mediaPlayer != null) && prepared) {
            // Only a positive value is cached; a duration of 0 or less is asked of the player
            // again on every call.
            if (cachedDuration > 0)
                return cachedDuration;
            cachedDuration = mediaPlayer.getDuration();
            return cachedDuration;
        } else {
            cachedDuration = -1;
            return cachedDuration;
        }
    }

    @Override
    public int getCurrentPosition() {
        if ((mediaPlayer != null) && prepared)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if ((mediaPlayer != null) && prepared)
            mediaPlayer.seekTo(msec);
        else
            pendingSeekPosition = msec;
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null) && prepared && mediaPlayer.isPlaying();
    }

    public boolean isPausedReady() {
        return (mediaPlayer != null) && prepared && !mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /**
     * These capability checks all report false to any MediaController using this control.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void resumeIfReady() {
        // Without a surface holder, nothing is started or recorded.
        if (surfaceHolder != null)
            start();
    }

    public void setPendingSeek(int position) {
        pendingSeekPosition = position;
    }

    /**
     * Both callbacks fire before the superclass handles attach and detach.
     */
    public interface WindowAttachListener {
        void onWindowAttached();
        void onWindowDetached();
    }
}
