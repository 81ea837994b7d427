/*
 * Plays AAC audio under control of the main thread. setDataSource picks a file or network source
 * and starts an AacDownloader for http URLs. prepare wraps the source for DRM when a token is
 * given and runs an AacPrepareThread. start then either waits for that prepare or resumes an
 * AacPlayThread that feeds an AudioTrack. Callbacks from the worker threads and the downloader are
 * turned into runnables posted to a main-looper Handler, which move mPlayState and mPrepareState
 * and call the listeners, while a NotifyRunnable pushes position and download figures once a
 * second. Guide mode plays the URL through a MediaPlayer instead.
 */
package com.torbedor.aac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.DebugLog;

import com.torbedor.aac.datasource.AacDrmDataSource;
import com.torbedor.aac.datasource.AacFileDataSource;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.datasource.IAacDecodeDataSource;
import com.torbedor.aac.net.AacCache;
import com.torbedor.aac.net.AacDownloader;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements both worker listener interfaces so the prepare and play threads report back here;
 * those callbacks hand their state changes to mHandler as posted runnables instead of changing the
 * two state machines directly.
 */
public class AacPlayer implements AacPlayThread.IPlayListener, AacPrepareThread.IPrepareListener {
    /**
     * Prepare states: IDLE means no decoder or data source exists, PREPARING lasts while the
     * AacPrepareThread runs, and PREPARED is set only by PrepareCompleteRunnable.
     */
    public static final int PREPARE_STATE_IDLE          = 0;
    public static final int PREPARE_STATE_PREPARING     = 1;
    public static final int PREPARE_STATE_PREPARED      = 2;

    public static final int DATASOURCE_TYPE_FILE        = 0;
    public static final int DATASOURCE_TYPE_NET         = 1;

    /**
     * Play states form a separate machine from the prepare states; start and pause accept PAUSED_2
     * exactly as they accept PAUSED.
     */
    public static final int PLAY_STATE_IDLE             = 0;
    public static final int PLAY_STATE_INITIALIZED      = 1;
    public static final int PLAY_STATE_STARTED          = 2;
    public static final int PLAY_STATE_PAUSED           = 3;
    public static final int PLAY_STATE_STOPED           = 4;
    public static final int PLAY_STATE_COMPLETE         = 5;
    public static final int PLAY_STATE_ERROR            = 6;
    public static final int PLAY_STATE_PAUSED_2         = 7;
    /**
     * What values for mHandler messages; HandleCallback treats both codes alike, seeking to the
     * bundled "percent" and restarting the same source.
     */
    public static final int MSG_PREPARE =1;
    public static final int MSG_ERR =2;
    /**
     * Static, so it is shared by every player instance; seekTo sets it and setDataSourceInner
     * clears it.
     */
    public static boolean seek = false;

    /**
     * 普通播放模式
     */
    public static final int PLAY_IDLE = 0;
    /**
     * 试听音频，剩余时长不超过暂停延时时直接结束播放
     */
    public static final int PLAY_TRY_READ = 1;
    /**
     * 导览，使用MediaPlayer播放
     */
    public static final int PLAY_GUIDE = 2;

    /**
     * Static guard allowing one guide MediaPlayer at a time across all players; it is set when a
     * guide starts and cleared on completion, on the fallback timeout, on a setup failure, or by
     * stop.
     */
    private static boolean isPlaingGuide=false;

    /**
     * Created only for http URLs in setDataSource and released in stop; handlePlayeError reads it
     * from the callback thread, hence volatile.
     */
    volatile AacDownloader mDownloader;
    private String mURL;
    private byte[] mToken;
    /**
     * When non-null, the next onDownloadData posts MSG_ERR carrying its mPercent so playback
     * restarts there, then clears it.
     */
    volatile AacError mAacError;
    /**
     * Counts WAIT_NET_DATA retries for the current source; setDataSource resets it and
     * handlePlayeError stops retrying at 10.
     */
    private volatile int mRetryCount;
    private HandleCallback mHandleCallback;
    private Handler mHandler;
    /**
     * The source the decoder actually reads, which is the DRM wrapper when a token is set.
     */
    private IAacDecodeDataSource mDataSource;
    /**
     * The unwrapped file or network source that the DRM wrapper reads from.
     */
    private IAacDecodeDataSource mSource;
    private AacNetDataSource mNetDataSource;
    private AacDecoder mDecoder;
    private int mDataSourceType;
    private NotifyRunnable mTimerTask;
    private boolean mLooping;
    private int mPlayMode = PLAY_IDLE;
    private int mPlayState;
    private int mPrepareState;
    /**
     * Derived from decoder values divided by 1000, in the same unit as mPlayPosition.
     */
    private volatile int mDuration;
    private volatile int mPlayPosition;
    /**
     * Playback position as a fraction of mDuration, 0 to 1; play and seekBy multiply it by
     * mDuration to get a position.
     */
    volatile float mPercentPosition;
    private int mContentLength;
    private int mBufferedLength;
    /**
     * Bytes received since the last NotifyRunnable tick; each tick reports it and resets it to 0,
     * so it reads as bytes per second.
     */
    private int mBufferedSpeed;
    /**
     * Set on every decoded frame and cleared once the position has been reported, so listeners get
     * at most one update per tick.
     */
    private volatile boolean mPlayPositionNeedNofiy;
    private boolean mBufferedLengthNeedNotify;
    /**
     * Set by stop and cleared by setDataSourceInner; while set, retries and MSG_ERR restarts are
     * skipped.
     */
    private volatile boolean mIsStoped;
    /**
     * Converted to a buffer capacity in PrepareCompleteRunnable as value / 1000 * 5 * 1024 with
     * integer division, so values below 1000 give 0.
     */
    private int mBufferedDuration;
    private OnPreparedListener mOnPreparedListener;
    private OnProgressListener mOnProgressListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private NetworkListener mNetWorkListener;
    OnloadingListener mOnloadingListener;
    private AacPrepareThread mPrepareThread;
    private AacPlayThread mPlayThread;
    private AudioTrack mAudioTrack;

    /**
     * Pairs the start-wait and stop-wait network callbacks: onReadAtPause sets it,
     * notifyPlayerStopWaitDownloadData clears it, so each side fires once per wait.
     */
    private boolean mWaitDownload;
    /**
     * Also read by PlayCompleteRunnable so a try-read source does not report completion a second
     * time.
     */
    private volatile boolean mTryReadCompleted;
    /**
     * 暂停或停止时音量渐变的时长
     */
    private int mPauseDelay = 1000 / 2;
    /**
     * stop keeps the guide MediaPlayer running when the next mode is PLAY_GUIDE.
     */
    private int mNextPlayMode = PLAY_IDLE;
    private CountDownTimer mVolumnTimer;
    /**
     * Runnables already posted to mHandler but not yet run; they are kept here so cancelPrepare,
     * pause and stopInner can remove them, and each one removes itself when it runs.
     */
    private ArrayList<Runnable> mPrepareRunnableList = new ArrayList<>();
    private ArrayList<Runnable> mPlayRunnableList = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    /**
     * The getters and NotifyRunnable read position and download fields while holding this lock.
     */
    final Object mLock;

    /**
     * Must be called on the main thread; mHandler is only created in setDataSource, so that call
     * has to come before prepare, start or seeking.
     */
    public AacPlayer() {
        checkMainThread();
        mAudioTrack = new AudioTrack();
        mPlayState = PLAY_STATE_IDLE;
        mPrepareState = PREPARE_STATE_IDLE;
        mLock = new Object();
    }

    /**
     * The context goes straight to the AudioTrack.
     */
    public void setContext(Context context) {
        mAudioTrack.setContext(context);
    }

    /**
     * 播放模式，{@link #PLAY_IDLE}：{@link #PLAY_GUIDE}：{@link #PLAY_TRY_READ}：
     *
     * @param playMode
     */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    /**
     * 播放模式，{@link #PLAY_IDLE}：{@link #PLAY_GUIDE}：{@link #PLAY_TRY_READ}：
     *
     * @return
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * 暂停或切歌时音量渐变时间,
     * {@link #PLAY_TRY_READ}模式下，剩余时长不超过此值时结束播放
     *
     * @param pauseDelay
     */
    public void setPauseDelay(int pauseDelay) {
        this.mPauseDelay = pauseDelay;
    }

    /**
     * stop reads this value to decide whether the guide MediaPlayer may be released.
     */
    public void setNextPlayMode(int nextPlayMode) {
        this.mNextPlayMode = nextPlayMode;
    }

    /**
     * Calls pause at once with no volume fade.
     */
    public void pauseDelay() {
        pause();
    }

    /**
     * Calls stop at once with no volume fade.
     */
    public void stopDelay() {
        stop();
    }

    /**
     * Fades out before pausing or stopping, but only when mPauseDelay is nonzero, at least
     * mPauseDelay remains, and playback is STARTED; otherwise it acts at once. Example: delay 500,
     * duration 300, position 100 leaves 200 < 500, so it pauses or stops immediately.
     */
    private void stopOrPause(boolean isPause) {
        // Any fade already running is finished first, which carries out its pending pause or stop.
        cancelVolumnTimer();
        boolean isStop = mPauseDelay != 0 && mDuration - mPlayPosition >= mPauseDelay;
        if (isStop) {
            if (mAudioTrack != null && mPlayState == PLAY_STATE_STARTED) {
                mVolumnTimer = new VolumnTimer(mPauseDelay, 50, this, isPause);
                mVolumnTimer.start();
            } else {
                if (isPause) {
                    pause();
                } else {
                    stop();
                }
            }
        } else {
            if (isPause) {
                pause();
            } else {
                stop();
            }
        }
    }


    /**
     * Ramps AudioTrack volume down to zero over the pause delay in 50 ms ticks, then pauses or
     * stops; the weak reference keeps a pending timer from holding the player alive.
     */
    private static class VolumnTimer extends CountDownTimer {
        private WeakReference<AacPlayer> mPlayer;
        private boolean mIsPause;

        public VolumnTimer(long millisInFuture, long countDownInterval, AacPlayer player, boolean isPause) {
            super(millisInFuture, countDownInterval);
            mPlayer = new WeakReference<AacPlayer>(player);
            mIsPause = isPause;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mPlayer != null && mPlayer.get() != null) {
                // Returns early when the delay is zero, since it is the divisor below.
                if (mPlayer.get().mPauseDelay == 0) {
                    return;
                }
                AacPlayer player = mPlayer.get();
                // Volume is the fraction of the delay still remaining; for example, 250 ms left of
                // a 500 ms delay gives 0.5.
                float leftVolume = millisUntilFinished * 1.0f / player.mPauseDelay;
                if (player.mAudioTrack != null) {
                    player.mAudioTrack.setVolume(leftVolume);
                }
            }
        }

        @Override
        public void onFinish() {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                // Cleared before pause or stop, because both call cancelVolumnTimer, which would
                // otherwise cancel this timer and run onFinish again.
                player.mVolumnTimer = null;
                if (mIsPause) {
                    player.pause();
                } else {
                    player.stop();
                }
            }
        }
    }

    public void setDataSource(String url) {
        this.setDataSource(url, null);
    }

    /**
     * Recreates the handler and its callback and resets the retry count on every call. The handler
     * must exist before setDataSourceInner, which removes messages from it.
     */
    public void setDataSource(String url, byte[] token) {
        DebugLog.error("Chw", "setDataSource");
        mHandleCallback = new HandleCallback(this);
        mHandler = new Handler(Looper.getMainLooper(), mHandleCallback);
        mRetryCount = 0;
        this.setDataSourceInner(url, token);
        // The check ignores case, so https URLs also get a downloader, which starts from offset 0.
        if (url.toLowerCase().startsWith("http")) {
            mDownloader = new AacDownloader(url, token);
            mDownloader.startDownload(0);
        }
    }

    public void setDataSourceInner(String url, byte[] token) {
        DebugLog.error("Chw", "setDataSourceInner");
        seek = false;
        mIsStoped=false;
        mTryReadCompleted = false;
        // Drops any pending MSG_PREPARE restart so it cannot act on the new source.
        mHandler.removeMessages(MSG_PREPARE);
        checkMainThread();
        if (!TextUtils.isEmpty(url) && (mPlayState == PLAY_STATE_IDLE || mPlayState == PLAY_STATE_INITIALIZED|| mPlayState == PLAY_STATE_STOPED)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                mDataSourceType = DATASOURCE_TYPE_FILE;
                mURL = uri.getPath();
            } else {
                mDataSourceType = DATASOURCE_TYPE_NET;
                mURL = url;
            }
            mToken = token;
            mPlayState = PLAY_STATE_INITIALIZED;
        }
    }

    public int getDataSourceType() {
        return mDataSourceType;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        checkMainThread();
        mOnPreparedListener = listener;
    }

    public void setOnLoadingListener(OnloadingListener listener) {
        checkMainThread();
        mOnloadingListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        checkMainThread();
        mOnProgressListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        checkMainThread();
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        checkMainThread();
        mOnErrorListener = listener;
    }

    /**
     * 设置网络状态监听器
     * 在线播放时有效
     *
     * @param listener
     */
    public void setNetWorkListener(NetworkListener listener) {
        checkMainThread();
        mNetWorkListener = listener;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        checkMainThread();
        mLooping = looping;
    }

    public void setBufferDuration(int second) {
        checkMainThread();
        mBufferedDuration = second;
    }

    /**
     * Returns 1 while the length is unknown, so callers can divide by it.
     */
    public int getContentLength() {
        synchronized (mLock) {
            return mContentLength == 0 ? 1 : mContentLength;
        }
    }

    public int getBufferedLength() {
        synchronized (mLock) {
            return mBufferedLength;
        }
    }

    public int getBufferedSpeed() {
        synchronized (mLock) {
            return mBufferedSpeed;
        }
    }

    public int getPrepareSate() {
        return mPrepareState;
    }

    /**
     * 异步准备解码器
     */
    public void prepare() {
        DebugLog.error("Chw", "prepare " + mPrepareState);
        mHandler.removeMessages(MSG_PREPARE);
        checkMainThread();
        // Does nothing unless prepare state is IDLE, so repeated calls do not start a second
        // prepare thread.
        if (mPrepareState == PREPARE_STATE_IDLE) {
            try {
                if (mDataSourceType == DATASOURCE_TYPE_FILE) {
                    mDataSource = new AacFileDataSource(mURL);
                    mSource = mDataSource;
                } else {
                    mNetDataSource = new AacNetDataSource(mURL, mDownloader);
                    mDataSource = mNetDataSource;
                    if (mDownloader != null) {
                        // The listener feeds download progress, wait-for-data and failure events
                        // back into this player.
                        mDownloader.setOnStateChangeListener(new StateChangeListener(this));
                    }
                    mSource = mDataSource;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing file leaves the player INITIALIZED with prepare IDLE and reports
                // FILE_NOT_FOUND; start then sees prepare is not PREPARING and returns without
                // setting STARTED.
                mPrepareState = PREPARE_STATE_IDLE;
                mPlayState = PLAY_STATE_INITIALIZED;
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(AacPlayer.this, new AacError(EnumError.FILE_NOT_FOUND));
                }
                return;
            }
            // With a token, the decoder reads through a DRM wrapper around the raw source.
            if (mToken != null) {
                mDataSource = new AacDrmDataSource(mSource, mToken);
            }
            mDecoder = new AacDecoder();
            mPrepareThread = new AacPrepareThread(mDecoder, mDataSource, mURL);
            mPrepareThread.setPrepareLisetener(this);
            mPrepareThread.start();
            // Set after the thread starts; startTimer does nothing if the once-a-second notify
            // loop is already running.
            mPrepareState = PREPARE_STATE_PREPARING;
            startTimer();
        }
    }

    /**
     * Tears down a running or finished prepare and removes prepare results already posted, so a
     * stale PrepareCompleteRunnable cannot reach its state check and throw.
     */
    private void cancelPrepare() {
        if (mPrepareThread != null) {
            mPrepareThread.cancel();
            mPrepareThread = null;
        }
        mDecoder = null;
        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
        }
        clearPrepareRunnableList();
        mPrepareState = PREPARE_STATE_IDLE;
    }

    /**
     * Fires only if a wait was signalled; it can be called from worker callbacks, so the listener
     * call is posted to the main thread.
     */
    private void notifyPlayerStopWaitDownloadData() {
        if (mWaitDownload) {
            mWaitDownload = false;
            if (mNetWorkListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNetWorkListener != null) {
                            mNetWorkListener.onPlayerStopWaitDownloadData(AacPlayer.this);
                        }
                    }
                });
            }
        }
    }


    /**
     * 获取音频时长
     *
     * @return
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * 获取播放状态
     *
     * @return
     */
    public int getPlayState() {
        return mPlayState;
    }

    private void clearPrepareRunnableList() {
        for (Runnable r : mPrepareRunnableList) {
            mHandler.removeCallbacks(r);
        }
        mPrepareRunnableList.clear();
    }

    private void clearPlayRunnableList() {
        for (Runnable r : mPlayRunnableList) {
            mHandler.removeCallbacks(r);
        }
        mPlayRunnableList.clear();
    }

    /**
     * 开启播放
     */
    public void start() {
        DebugLog.error("Chw", "start");

        // In guide mode a MediaPlayer starts first; the state logic below still runs, but play
        // creates no AacPlayThread in this mode.
        playGuideWithMediaPlayer();

        checkMainThread();
        cancelVolumnTimer();
        // Calls in other states (IDLE, STARTED, STOPED) are ignored; after stop, a new
        // setDataSource call is needed to return to INITIALIZED.
        if (mPlayState == PLAY_STATE_INITIALIZED
                || mPlayState == PLAY_STATE_PAUSED
                || mPlayState == PLAY_STATE_PAUSED_2
                || mPlayState == PLAY_STATE_COMPLETE
                || mPlayState == PLAY_STATE_ERROR) {
            // Restarting after completion rewinds to 0, which moves the state back to INITIALIZED,
            // and requires a decoder that is still prepared.
            if (mPlayState == PLAY_STATE_COMPLETE) {
                seekTo(0);
                if (mPrepareState != PREPARE_STATE_PREPARED) {
                    throw new IllegalStateException("error:restart in error prepare state:" + mPrepareState);
                }
            }
            // STARTED is set only if prepare actually began; PrepareCompleteRunnable then sees
            // STARTED and calls play.
            if (mPrepareState == PREPARE_STATE_IDLE) {
                prepare();
                if (mPrepareState == PREPARE_STATE_PREPARING) {
                } else {
                    return;
                }
            } else if (mPrepareState == PREPARE_STATE_PREPARED) {
                // Already prepared, so playback resumes or begins at once.
                play();
            } else {
                // Reached when prepare is still PREPARING, for example after a manual prepare()
                // and then start, so that sequence throws.
                throw new IllegalStateException("error:invalid prepare state:" + mPrepareState);
            }
            mPlayState = PLAY_STATE_STARTED;
        }
    }

    /**
     * Starts the URL in a MediaPlayer, which plays once prepared. A MediaCompletRunnable is posted
     * 5100 ms ahead and reports completion if the MediaPlayer has not done so by then.
     */
    private void playGuideWithMediaPlayer() {
        if (mPlayMode == AacPlayer.PLAY_GUIDE) {
            if(!isPlaingGuide){
                mediaPlayer = new MediaPlayer();
                try {
                    isPlaingGuide=true;
                    mediaPlayer.setDataSource(mURL);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPrepareListener());
                    MediaCompletionListener mediaCompletionListener = new MediaCompletionListener(this);
                    mediaPlayer.setOnCompletionListener(mediaCompletionListener);
                    MediaCompletRunnable mediaCompletRunnable = new MediaCompletRunnable(this);
                    mHandler.postDelayed(mediaCompletRunnable, 5100);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any setup failure the guard is cleared and the MediaPlayer is released,
                    // so a later start can try again.
                    isPlaingGuide=false;
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Creates the play thread lazily at mPercentPosition * mDuration (0.25 * 200 = 50), then
     * restores full volume, since a fade may have lowered it, and resumes the thread.
     */
    private void play() {
        DebugLog.warn("Chw", "play " + mPercentPosition + " " + mDuration);

        cancelVolumnTimer();
        if (mPlayThread == null) {
            if (mPlayMode != AacPlayer.PLAY_GUIDE) {
                mPlayThread = new AacPlayThread(mDecoder, mDataSource, mAudioTrack);
                mPlayThread.setPlayListener(this);
                mPlayThread.seekTo((int) (mPercentPosition * mDuration));
            }
        }
        if (mAudioTrack != null) {
            mAudioTrack.setVolume(1.0f);
        }
        if (mPlayMode != AacPlayer.PLAY_GUIDE) {
            if (mPlayThread != null) {
                mPlayThread.resume();
            }
        }
    }

    /**
     * 暂停播放
     */
    @SuppressLint("DefaultLocale")
    public void pause() {
        // Acts only from STARTED or PAUSED_2. A running prepare is cancelled, so the next start
        // prepares again; a prepared player pauses its thread, drops posted play results, and
        // flushes any pending position update.
        cancelVolumnTimer();
        checkMainThread();
        if (mPlayState == PLAY_STATE_STARTED || mPlayState == PLAY_STATE_PAUSED_2) {
            if (mPrepareState == PREPARE_STATE_PREPARING) {
                cancelPrepare();
            } else if (mPrepareState == PREPARE_STATE_PREPARED) {
                if (mPlayThread != null) {
                    mPlayThread.pause();
                }
                // Completion or error runnables that were posted but have not run yet are
                // discarded.
                clearPlayRunnableList();
                if (mPlayPositionNeedNofiy) {
                    mPlayPositionNeedNofiy = false;
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onPlayPositionChange(this, mPlayPosition);
                    }
                }
            } else {
                throw new IllegalStateException(String.format("error:invalid prepare state:%d", mPrepareState));
            }
            notifyPlayerStopWaitDownloadData();
            mPlayState = PLAY_STATE_PAUSED;
        }
    }

    /**
     * 停止播放
     */
    @SuppressLint("DefaultLocale")
    public void stop() {
        // Full teardown: stopInner, then the downloader and AudioTrack are released, and the
        // handler callback is detached so queued restart messages are ignored. The guide
        // MediaPlayer is also released unless the next mode is PLAY_GUIDE.
        DebugLog.error("Chw", "stop " + mPrepareState);
        stopInner();
        if (mDownloader != null) {
            mDownloader.release();
        }
        // Reset so the next play thread starts from the beginning.
        mPercentPosition = 0;
        mIsStoped = true;
        if (mHandleCallback != null) {
            mHandleCallback.reset();
        }
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        if (mediaPlayer != null) {
            if (mNextPlayMode != PLAY_GUIDE) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    isPlaingGuide = false;
                } catch (Exception ignore) {
                }
                mediaPlayer = null;
            }
        }
    }


    /**
     * Takes effect only in ERROR, COMPLETE, PAUSED or STARTED, or in INITIALIZED once prepared. It
     * releases whatever the prepare state holds, clears progress counters, reports a speed of 0,
     * and sets STOPED. Unlike stop, it keeps the downloader and AudioTrack.
     */
    final void stopInner() {
        DebugLog.error("Chw", "stopInner  mPlayState " + mPlayState + " mPrepareState " + mPrepareState);
        cancelVolumnTimer();
        checkMainThread();
        if (mPlayState == PLAY_STATE_ERROR || mPlayState == PLAY_STATE_COMPLETE || mPlayState == PLAY_STATE_PAUSED || mPlayState == PLAY_STATE_STARTED
                || (mPlayState == PLAY_STATE_INITIALIZED && mPrepareState == PREPARE_STATE_PREPARED)) {
            // With prepare IDLE there is no thread, decoder or source to release.
            if (mPrepareState == PREPARE_STATE_IDLE) {
                if (mPlayState == PLAY_STATE_ERROR) {
                } else if (mPlayState == PLAY_STATE_COMPLETE) {
                }
            } else if (mPrepareState == PREPARE_STATE_PREPARING) {
                cancelPrepare();
            } else if (mPrepareState == PREPARE_STATE_PREPARED) {
                if (mPlayThread != null) {
                    mPlayThread.stop();
                    mPlayThread = null;
                    clearPlayRunnableList();
                }
                mDecoder = null;
                mDataSource.release();
                mDataSource = null;
                mPrepareState = PREPARE_STATE_IDLE;
            }
            stopTimer();
            notifyPlayerStopWaitDownloadData();
            mDuration = 0;
            mPlayPosition = 0;
            mBufferedLength = 0;
            mContentLength = 0;
            mBufferedSpeed = 0;
            // Listeners see the download speed drop to zero.
            if (mNetWorkListener != null) {
                mNetWorkListener.onPlayerDownloadSpeedChange(this, mBufferedSpeed);
            }
            mPlayPositionNeedNofiy = false;
            mBufferedLengthNeedNotify = false;
            mPlayState = PLAY_STATE_STOPED;
        }
    }

    /**
     * 播放跳转，在播放线程直接seek
     *
     * @param percent
     */
    public void seekTo(float percent) {
        // Percent is a 0 to 1 fraction. With a live play thread the seek applies at once;
        // otherwise it is stored and play applies it when it creates the thread. Clearing the
        // notify flag keeps a stale position from being reported, and COMPLETE moves back to
        // INITIALIZED so start can replay.
        DebugLog.error("Chw", "seekTo " + percent);
        seek = true;
        checkMainThread();
        if (mPrepareState == PREPARE_STATE_PREPARED && mPlayThread != null) {
            mPlayThread.seekTo((int) (mDuration * percent));
            mPlayPositionNeedNofiy = false;
        }
        mPercentPosition = percent;
        if (mPlayState == PLAY_STATE_COMPLETE) {
            mPlayState = PLAY_STATE_INITIALIZED;
        }
    }

    /**
     * 设置倍速
     *
     * @param speed 1.0 正常 2.0 两倍 0.5 半倍
     */
    public void setSpeed(float speed) {

        // Passes the speed, with 1 as the second argument, to the AudioTrack.
        mAudioTrack.setPlaybackParameters(new PlaybackParameters(speed,1));
    }

    /**
     * 当前播放位置偏移指定秒数
     *
     * @param seconds
     */
    public void seekBy(int seconds) {
        checkMainThread();
        // Offsets from the current position and clamps to [0, mDuration]; for example, fraction
        // 0.5 of 200 plus 15 gives 115, and -300 clamps to 0. The new position is reported to the
        // progress listener at once.
        int newPosition = (int) (seconds + mPercentPosition * mDuration);
        newPosition = Math.min(newPosition, mDuration);
        newPosition = Math.max(newPosition, 0);
        if (mPrepareState == PREPARE_STATE_PREPARED && mPlayThread != null) {
            mPlayThread.seekTo(newPosition);
            mPlayPositionNeedNofiy = false;
        }
        mPercentPosition = newPosition * 1.0f / mDuration;
        if (mPlayState == PLAY_STATE_COMPLETE) {
            mPlayState = PLAY_STATE_INITIALIZED;
        }
        if (mOnProgressListener != null) {
            mOnProgressListener.onPlayPositionChange(this, newPosition);
        }

    }

    /**
     * 获取百分比
     *
     * @return
     */
    public float getPercentPosition() {
        synchronized (mLock) {
            return mPercentPosition;
        }
    }

    /**
     * 获取当前播放进度
     *
     * @return
     */
    public int getPlayPosition() {
        synchronized (mLock) {
            return mPlayPosition;
        }
    }

    /**
     * Every state-changing public method calls this; from any other thread it throws
     * IllegalMonitorStateException.
     */
    private void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke AccPlayer methods in main thread");
        }
    }

    /**
     * Posts the state change to the main thread and records the runnable so cancelPrepare can
     * withdraw it.
     */
    @Override
    public void onPrepareComplete(AacPrepareThread thread) {
        DebugLog.error("Chw", "onPrepareComplete");
        PrepareCompleteRunnable preparedRunnable = new PrepareCompleteRunnable(this);
        mPrepareRunnableList.add(preparedRunnable);
        mHandler.post(preparedRunnable);
        notifyPlayerStopWaitDownloadData();

    }
    @Override
    public void onPrepareError(AacPrepareThread thread, AacError error) {
        DebugLog.error("Chw", "onPrepareError " + (error == null ? "" : error.mErrorType));
        boolean isErrHandled = handlePlayeError(error);
        if (!isErrHandled) {
            PrepareErrorRunnable preparErrorRunnable = new PrepareErrorRunnable(this, error);
            mPrepareRunnableList.add(preparErrorRunnable);
            mHandler.post(preparErrorRunnable);
            notifyPlayerStopWaitDownloadData();
        }
    }
    /**
     * Returns true when a retry was scheduled: the error is WAIT_NET_DATA, fewer than 10 retries
     * have run, a downloader exists, and playback was not stopped. Once 10 retries have been used,
     * the cached entry for this URL and token is removed and false tells the caller to report the
     * error.
     */
    private boolean handlePlayeError(AacError error) {
        boolean isErrHandled = true;
        if (error != null &&
                error.mErrorType == EnumError.WAIT_NET_DATA
                && mRetryCount < 10 && mDownloader != null
                && !mIsStoped) {
            mRetryCount++;
            // 等待网络数据时重新设置数据源并重试播放
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Back to INITIALIZED, as after any prepare failure, so start() prepares again.
                    if (mPlayThread != null) {
                        mPlayThread.stop();
                        mPlayThread = null;
                    }
                    cancelPrepare();
                    mPlayState = PLAY_STATE_INITIALIZED;
                    // mPercentPosition is not reset here, so the new play thread resumes where
                    // playback stopped.
                    setDataSourceInner(mURL, mToken);
                    start();
                }
            });
        } else {
            if (mRetryCount >= 10) {
                AacCache.instance().remove(mURL, mToken);
            }
            isErrHandled = false;
        }
        return isErrHandled;
    }

    /**
     * 播放线程播放回调事件（注意调用此方法的线程）
     */
    @Override
    public void onPlayFrame(AacPlayThread thread, long playTime) {
        // playTime divided by 1000 gives mPlayPosition, and dividing that by mDuration gives the
        // fraction. For example, 30000 with mDuration 120 gives position 30 and fraction 0.25.
        // These fields are volatile because this method runs on the play thread.
        mPercentPosition = playTime * 1.0f / 1000 /mDuration;
        mPlayPosition = (int) (playTime / 1000);
        mPlayPositionNeedNofiy = true;
        // 试听模式，结尾停顿直接结束播放
        if (mPlayMode == PLAY_TRY_READ) {
            // In try-read mode completion fires once the remaining time is within mPauseDelay; a
            // flag, reset with each new data source, keeps later frames from firing it again.
            if ((mDuration - mPlayPosition <= mPauseDelay) && !mTryReadCompleted) {
                mTryReadCompleted = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(AacPlayer.this);
                        }
                    }
                });
            }
        }
        notifyPlayerStopWaitDownloadData();
    }

    @Override
    public void onPlayError(AacPlayThread thread, AacError error) {
        DebugLog.error("Chw", "onPlayError");
        boolean isErrHandled = handlePlayeError(error);
        if (!isErrHandled) {
            PlayErrorRunnable playErrorRunnable = new PlayErrorRunnable(this, error);
            mPlayRunnableList.add(playErrorRunnable);
            mHandler.post(playErrorRunnable);
            notifyPlayerStopWaitDownloadData();
        }
    }

    @Override
    public void onPlayComplete(AacPlayThread thread) {
        DebugLog.error("Chw", "onPlayComplete ");
        PlayCompleteRunnable completedRunnable = new PlayCompleteRunnable(this);
        mPlayRunnableList.add(completedRunnable);
        mHandler.post(completedRunnable);
        notifyPlayerStopWaitDownloadData();
    }

    /**
     * Starts the once-a-second notify loop unless it is already running.
     */
    private void startTimer() {
        if (mTimerTask == null) {
            mTimerTask = new NotifyRunnable(this);
            mHandler.post(mTimerTask);
        }
    }
    /**
     * The runnable reposts itself, so it is stopped by its cancel flag, which keeps the next run
     * from rescheduling.
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = null;
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    /**
     * Runs onFinish by hand so a cancelled fade still carries out its pause or stop; a start
     * during a fade therefore first completes that pause. onFinish clears the field before calling
     * pause or stop, which prevents recursion.
     */
    private void cancelVolumnTimer() {
        if (mVolumnTimer != null) {
            mVolumnTimer.cancel();
            mVolumnTimer.onFinish();
            mVolumnTimer = null;
        }
    }

    /**
     * Runs every second until cancelled. It reports position only while STARTED, reports buffered
     * length when new data arrived, reports speed on every tick, and then zeroes speed so each
     * value covers one second.
     */
    private static class NotifyRunnable implements Runnable {
        private WeakReference<AacPlayer> mPlayer;
        private boolean mCanceled;

        public NotifyRunnable(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        public void cancel() {
            mCanceled = true;
        }

        @Override
        public void run() {
            if (!mCanceled) {
                if (mPlayer != null && mPlayer.get() != null) {
                    AacPlayer player = mPlayer.get();
                    // Reschedules itself before doing any work.
                    player.mHandler.postDelayed(this, 1000);
                    synchronized (player.mLock) {
                        if (player.mPlayState == PLAY_STATE_STARTED) {
                            if (player.mPlayPositionNeedNofiy) {
                                player.mPlayPositionNeedNofiy = false;
                                if (player.mOnProgressListener != null) {
                                    player.mOnProgressListener.onPlayPositionChange(player, player.mPlayPosition);
                                }
                            }
                        }
                        if (player.mBufferedLengthNeedNotify) {
                            player.mBufferedLengthNeedNotify = false;
                            if (player.mNetWorkListener != null) {
                                player.mNetWorkListener.onPlayerDownloadingData(player, player.mBufferedLength, player.mContentLength);
                            }
                        }
                        if (player.mNetWorkListener != null) {
                            player.mNetWorkListener.onPlayerDownloadSpeedChange(player, player.mBufferedSpeed);
                        }
                        player.mBufferedSpeed = 0;
                    }
                }
            }
        }
    }

    /**
     * Moves PREPARING to PREPARED and throws for any other prepare state. It then reads the
     * duration from the decoder and sizes the buffer. It calls onPrepared except in guide mode and
     * starts playback if start was already requested.
     */
    public static class PrepareCompleteRunnable implements Runnable {
        private WeakReference<AacPlayer> mPlayer;

        public PrepareCompleteRunnable(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        @Override
        public void run() {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                player.mPrepareRunnableList.remove(this);
                if (player.mPrepareState == PREPARE_STATE_PREPARING) {
                    player.mPrepareState = PREPARE_STATE_PREPARED;
                } else {
                    throw new IllegalStateException(String.format("IllegalStateException on onPrepareComplete.prepareState=%d,playState=%d", player.mPrepareState, player.mPlayState));
                }
                player.mPrepareThread = null;
                player.mDuration = (int) (player.mDecoder.getDuration() / 1000);

                if (player.mBufferedDuration != 0) {
                    // For example, a buffer duration of 30000 gives 30 * 5 * 1024 = 153600.
                    player.mDataSource.setBufferedCapicity(player.mBufferedDuration / 1000 * 5 * 1024);
                }
                if (player.mOnPreparedListener != null && player.mPlayMode != PLAY_GUIDE) {
                    player.mOnPreparedListener.onPrepared(player);
                }
                if (player.mPlayState == PLAY_STATE_STARTED) {
                    player.play();
                }
            }
        }
    }

    /**
     * Returns the player to INITIALIZED with prepare IDLE and releases the source, so a later
     * start prepares from scratch; the error listener is then told. It does nothing if the error
     * was null.
     */
    public static class PrepareErrorRunnable implements Runnable {
        private WeakReference<AacPlayer> mPlayer;
        /**
         * The error is also kept by a strong field, so it stays available while the runnable waits.
         */
        private WeakReference<AacError> mError;
        private final AacError mErrorHolder;

        public PrepareErrorRunnable(AacPlayer player, AacError error) {
            mPlayer = new WeakReference<AacPlayer>(player);
            mError = new WeakReference<AacError>(error);
            mErrorHolder = error;
        }

        @Override
        public void run() {
            if (mPlayer != null && mPlayer.get() != null) {
                if (mError != null && mError.get() != null) {
                    AacPlayer player = mPlayer.get();
                    player.mPrepareRunnableList.remove(this);
                    player.mPrepareState = PREPARE_STATE_IDLE;
                    player.mPlayState = PLAY_STATE_INITIALIZED;
                    player.mPrepareThread = null;
                    player.mDecoder = null;
                    if (player.mDataSource != null) {
                        player.mDataSource.release();
                    }
                    player.mDataSource = null;
                    if (player.mOnErrorListener != null) {
                        player.mOnErrorListener.onError(player, mError.get());
                    }
                }
            }
        }
    }

    /**
     * Clears the finished thread so play creates a new one. Looping rewinds to 0 and plays again;
     * otherwise the state becomes COMPLETE, the position is pinned to mDuration, and completion is
     * reported unless try-read already reported it.
     */
    public static class PlayCompleteRunnable implements Runnable {

        private WeakReference<AacPlayer> mPlayer;

        public PlayCompleteRunnable(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        @Override
        public void run() {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                player.mPlayRunnableList.remove(this);
                player.mPlayThread = null;
                if (player.mLooping) {
                    player.seekTo(0);
                    player.play();
                } else {
                    player.mPlayState = PLAY_STATE_COMPLETE;
                    player.mPlayPosition = player.mDuration;
                    if (player.mOnProgressListener != null) {
                        player.mOnProgressListener.onPlayPositionChange(player, player.mPlayPosition);
                    }
                    // Try-read mode has already reported completion for this source.
                    if (player.mOnCompletionListener != null && !player.mTryReadCompleted) {
                        player.mOnCompletionListener.onCompletion(player);
                    }
                }
            }
        }
    }

    /**
     * Sets ERROR and drops the thread but leaves the prepare state as it was, so a later start on
     * a prepared decoder calls play, which builds a fresh thread at mPercentPosition.
     */
    public static class PlayErrorRunnable implements Runnable {
        private WeakReference<AacPlayer> mPlayer;
        private WeakReference<AacError> mError;
        private final AacError mErrorHolder;

        public PlayErrorRunnable(AacPlayer player, AacError error) {
            mPlayer = new WeakReference<AacPlayer>(player);
            mError = new WeakReference<AacError>(error);
            mErrorHolder = error;
        }

        @Override
        public void run() {
            if (mPlayer != null && mPlayer.get() != null) {
                if (mError != null && mError.get() != null) {
                    AacPlayer player = mPlayer.get();
                    player.mPlayRunnableList.remove(this);
                    player.mPlayThread = null;
                    player.mPlayState = PLAY_STATE_ERROR;
                    if (player.mOnErrorListener != null) {
                        player.mOnErrorListener.onError(player, mError.get());
                    }
                }
            }
        }
    }

    /**
     * Posted from onReadAtPause to tell the network listener, on the main thread, that playback is
     * waiting for data.
     */
    public static class NetWorkRunnable implements Runnable {
        private WeakReference<AacPlayer> mPlayer;

        public NetWorkRunnable(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        @Override
        public void run() {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                if (player.mNetWorkListener != null) {
                    player.mNetWorkListener.onPlayerStartWaitDownloadData(player);
                }
            }
        }
    }

    /**
     * Handles mHandler messages through a weak reference. After reset, messages are consumed with
     * no action; otherwise it returns false.
     */
    private static class HandleCallback implements Handler.Callback {
        private WeakReference<AacPlayer> mRef;

        public HandleCallback(AacPlayer player) {
            mRef = new WeakReference<AacPlayer>(player);
        }

        public void reset() {
            mRef = null;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (mRef != null && mRef.get() != null) {
                switch (msg.what) {
                    case MSG_PREPARE:
                    case MSG_ERR:
                        DebugLog.error("Chw", "handleMessage MSG_ERR");
                        // Restarts the same source at the saved fraction: the seek stores the
                        // fraction, the source is reset, and start prepares again.
                        if(!mRef.get().mIsStoped) {
                            Bundle bundle = msg.getData();
                            float percent = bundle.getFloat("percent");
                            mRef.get().seekTo(percent);
                            mRef.get().setDataSourceInner(mRef.get().mURL, mRef.get().mToken);
                            mRef.get().start();
                        }

                        break;
                }
            } else {
                return true;
            }
            return false;
        }
    }

    /**
     * Receives downloader events and turns them into player state or posted listener calls.
     */
    private static class StateChangeListener implements AacNetDataSource.OnStateChangeListener {
        private WeakReference<AacPlayer> mPlayer;

        public StateChangeListener(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        @Override
        public void onReadAtPause(final AacNetDataSource source) {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                if (!player.mWaitDownload) {
                    player.mWaitDownload = true;
                    if (player.mNetWorkListener != null) {
                        player.mHandler.post(new NetWorkRunnable(player));
                    }
                }
            }
        }

        @Override
        public void onDownloadData(final AacNetDataSource source, int position, int size, int duration, int total) {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                player.mBufferedSpeed += size;
                player.mBufferedLength = duration;
                player.mBufferedLengthNeedNotify = true;
                player.mContentLength = total;
                if (player.mAacError != null) {
                    if (!player.mIsStoped) {
                        Bundle bundle = new Bundle();
                        bundle.putFloat("percent", player.mAacError.mPercent);
                        Message obtain = Message.obtain();
                        obtain.setData(bundle);
                        obtain.what = MSG_ERR;
                        player.mHandler.sendMessage(obtain);
                        player.mAacError = null;
                    }
                }
            }
        }

        @Override
        public void onFail(final AacError error) {
            if (mPlayer != null && mPlayer.get() != null) {
                AacPlayer player = mPlayer.get();
                if (player.mPlayState != PLAY_STATE_STARTED) {
                    player.stop();
                }
            }
        }
    }

    public interface OnPreparedListener {
        void onPrepared(AacPlayer player);
    }

    public interface OnProgressListener {
        void onPlayPositionChange(AacPlayer player, int playPosition);
    }

    public interface OnCompletionListener {
        void onCompletion(AacPlayer player);
    }

    public interface OnErrorListener {
        void onError(AacPlayer player, AacError error);
    }

    /**
     * onPlayerDownloadingData fires on ticks after new data arrives, speed fires on every tick,
     * and start-wait and stop-wait come in pairs.
     */
    public interface NetworkListener {
        void onPlayerDownloadingData(AacPlayer player, int bufferedLength, int contentLength);

        void onPlayerDownloadSpeedChange(AacPlayer player, int byteRate);

        void onPlayerStartWaitDownloadData(AacPlayer player);

        void onPlayerStopWaitDownloadData(AacPlayer player);
    }

    public interface OnloadingListener {
        void onloading();
    }

    /**
     * Starts the guide MediaPlayer as soon as it is prepared.
     */
    private static class MediaPrepareListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }
    }

    /**
     * Releases the MediaPlayer. If the guide flag is still set, it reports completion and then
     * clears mOnCompletionListener so that listener fires once. Clearing the static flag makes the
     * 5100 ms fallback runnable do nothing later.
     */
    private static class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

        private WeakReference<AacPlayer> mPlayer;

        public MediaCompletionListener(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
            if(isPlaingGuide){
                if (mPlayer != null && mPlayer.get() != null) {
                    mPlayer.get().onPlayComplete(null);
                    PlayCompleteRunnable completedRunnable = new PlayCompleteRunnable(mPlayer.get());
                    mPlayer.get().mPlayRunnableList.add(completedRunnable);
                    mPlayer.get().mHandler.post(completedRunnable);
                    if (mPlayer.get().mOnCompletionListener != null) {
                        mPlayer.get().mOnCompletionListener.onCompletion(mPlayer.get());
                        mPlayer.get().mOnCompletionListener = null;
                    }
                }
            }
            isPlaingGuide=false;
        }
    }

    /**
     * Fallback posted 5100 ms after a guide starts. If the guide flag is still set, it reports
     * completion the same way as a natural end and clears the flag.
     */
    private static class MediaCompletRunnable implements Runnable {
        private WeakReference<AacPlayer> mPlayer;

        public MediaCompletRunnable(AacPlayer player) {
            mPlayer = new WeakReference<AacPlayer>(player);
        }

        @Override
        public void run() {
            if(isPlaingGuide){
                if (mPlayer != null && mPlayer.get() != null) {
                    mPlayer.get().onPlayComplete(null);
                    PlayCompleteRunnable completedRunnable = new PlayCompleteRunnable(mPlayer.get());
                    mPlayer.get().mPlayRunnableList.add(completedRunnable);
                    mPlayer.get().mHandler.post(completedRunnable);
                    if (mPlayer.get().mOnCompletionListener != null) {
                        mPlayer.get().mOnCompletionListener.onCompletion(mPlayer.get());
                        mPlayer.get().mOnCompletionListener = null;
                    }
                }
            }
            isPlaingGuide=false;
        }
    }
}
