/*
 * Wraps one active AacPlayer behind the focus-player interface and turns its callbacks into
 * PlaybackListener events. Each play request goes through startPlayback, which queues a PlayTask
 * on the main looper. That task builds a fresh player through createPlayer and then either stops
 * the old one at once or, when a pause delay is set, parks it in retiredPlayers. The listener
 * classes in this package hold a reference back to this object and write playState, progress and
 * readyToPlay directly. updateState is the path that also notifies the listener.
 */
package com.torbedor.iReader.voice.media;

import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.torbedor.aac.net.AacCache;
import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * Aac播放
 */
public class AacMediaPlayer implements IFocusPlayer {
    /**
     * Current player; createPlayer replaces it, so a reference taken before a play request no
     * longer points at the active player afterwards.
     */
    AacPlayer player;
    /**
     * Mode of the latest request: playUrl and playUrlAt pass 0, playFromPosition 1, playPath 2.
     */
    int mode;
    String filePath;
    String url;
    /**
     * Fraction of the track played, written by ProgressListener, e.g. 0.25 at 30 s of 120 s.
     */
    float progress;
    PlaybackListener listener;
    /**
     * Players displaced by PlayTask while a pause delay is set; releaseRetired and the prepared
     * and completion callbacks stop and drop them.
     */
    ArrayList<AacPlayer> retiredPlayers = new ArrayList<>();
    /**
     * Last state sent to the listener; the completion and error callbacks reset it to 0 without
     * notifying anyone.
     */
    int playState = 0;
    private float speed = 1.0f;
    int pauseDelay = 0;      // 延时停止播放
    boolean readyToPlay = true;
    private PowerManager.WakeLock wakeLock;
    private static final String TAG = "TingMediaPlayer";
    private AudioFocusManager focusManager;
    /**
     * Main-looper handler that the callback classes use to defer work onto the main thread.
     */
    Handler handler;

    public AacMediaPlayer(PlaybackListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        // Cache setup runs on every construction, before the first player exists.
        AacCache.instance().init(new AacCache.Config.Builder().setCacheDir(PATH.getCacheDir())
                .setPackageName(IreaderApplication.getInstance().getPackageName()).build());
        focusManager = new AudioFocusManager(this);
        // mode is still 0 here, so the first player gets mode 0; the listener fields it attaches
        // are already set because field initializers run before the constructor body.
        createPlayer(mode);
    }

    public void playPath(final String filename, boolean autoPlay) {
        String path = filename;
        if (path.startsWith("asset://")) {
            String fullName = path.substring("asset://".length());
            Util.copy(IreaderApplication.getInstance(), fullName, PATH.getWorkDir(), fullName);
            path = PATH.getWorkDir() + fullName;
        }
        // The autoPlay flag travels on as startPlayback's stopAcc argument, which PlayTask uses to
        // decide whether a retired player is stopped.
        startPlayback(path, null, 0, 2, autoPlay);
    }

    public void playFromPosition(String url, float position) {
        startPlayback(url, null, position, 1, true);
    }

    public int getPlayMode() {
        return player.getPlayMode();
    }

    public void playUrl(String url, String token, float progress, boolean autoPlay) {
        startPlayback(url, token, progress, 0, autoPlay);
    }

    public void playUrlAt(String url, String token, float position) {
        startPlayback(url, token, position, 0, true);
    }

    public void startPlayback(String url, String token, float position, int mode, boolean stopAcc) {
        this.mode = mode;
        // Posted rather than run inline, so the player switch happens after this method returns,
        // even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(new PlayTask(this, url, mode, stopAcc, token, position));
    }

    public void seekTo(float position) {
        // For a network source, state 1 is reported before the seek, so the listener sees an
        // interim state until state 3 follows.
        if (url != null) {
            updateState(1);
        }
        long t = System.currentTimeMillis();
        player.seekTo(position);
        player.start();
        focusManager.requestFocus();
        reportCost("seekTo", System.currentTimeMillis() - t);
        updateState(3);
    }

    @Override
    public void start() {
        LOG.D("play_net_fast", "start");
        long t = System.currentTimeMillis();
        player.start();
        focusManager.requestFocus();
        reportCost("start", System.currentTimeMillis() - t);
        // Reports 3, the state isPlaying checks, only once the player's prepare state is 2;
        // otherwise it reports 1 until PreparedListener reports 3.
        if (player.getPrepareSate() == 2) {
            updateState(3);
        } else {
            updateState(1);
        }
    }

    @Override
    public void pause() {
        player.pauseDelay();
        updateState(4);
        // If the player's own state is neither 3 nor 7 after the delayed pause, a full stop
        // follows, which overrides the reported 4 with 0.
        if (player.getPlayState() != 3 && player.getPlayState() != 7) {
            stop();
        }
    }

    @Override
    public void stop() {
        readyToPlay = true;
        player.stopDelay();
        updateState(0);
    }

    public int getPlayState() {
        return playState;
    }

    public int getDataSourceType() {
        return player.getDataSourceType();
    }

    final void updateState(final int state) {
        // While the player is in mode 2 the listener receives 0, whatever state was requested.
        playState = player.getPlayMode() == 2 ? 0 : state;
        if (listener != null) {
            listener.onStateChanged(playState);
        }
    }

    @Override
    public boolean isPlaying() {
        return getPlayState() == 3;
    }

    private void reportCost(String type, long cost) {}

    public void setSpeed(float speed) {
        // Stored as well as applied, so later players built by createPlayer inherit it.
        player.setSpeed(this.speed = speed);
    }

    public void seekBy(int ms) {
        player.seekBy(ms);
    }

    public float getProgress() {
        return progress;
    }

    final void createPlayer(int type) {
        player = new AacPlayer();
        player.setContext(IreaderApplication.getInstance());
        player.setOnPreparedListener(preparedListener);
        player.setNetWorkListener(networkListener);
        player.setOnCompletionListener(completionListener);
        player.setOnProgressListener(progressListener);
        player.setOnErrorListener(errorListener);
        player.setPlayMode(type);
        // The speed choice reads the mode field, not the type argument: mode 2 plays at 1.0, while
        // the stored speed is kept for the other modes.
        player.setSpeed(mode == 2 ? 1.0f : speed);
        player.setPauseDelay(pauseDelay);
        player.setOnLoadingListener(loadingListener);
    }

    private AacPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private AacPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private AacPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private AacPlayer.NetworkListener networkListener = new PlayerNetworkListener(this);
    private AacPlayer.OnProgressListener progressListener = new ProgressListener(this);
    private AacPlayer.OnloadingListener loadingListener = new LoadingListener(this);

    /**
     * Detaches five callbacks so a retired player can no longer drive this object's state; the
     * loading listener stays attached.
     */
    public void releaseListeners() {
        player.setOnPreparedListener(null);
        player.setNetWorkListener(null);
        player.setOnProgressListener(null);
        player.setOnCompletionListener(null);
        player.setOnErrorListener(null);
    }

    public void releaseRetired(boolean force) {
        // Walks backwards so that remove(i) does not skip the next element; without force, mode-2
        // players are kept.
        for (int i = retiredPlayers.size() - 1; i >= 0; i--) {
            AacPlayer p = retiredPlayers.get(i);
            if (force || p.getPlayMode() != 2) {
                p.stopDelay();
                retiredPlayers.remove(i);
            }
        }
    }

    final AacPlayer findCachedPlayer() {
        AacPlayer cachedPlayer = null;
        // Searching from the end returns the most recently retired mode-2 player, or null if there
        // is none.
        for (int i = retiredPlayers.size() - 1; i >= 0; i--) {
            AacPlayer retiredPlayer = retiredPlayers.get(i);
            if (retiredPlayer.getPlayMode() == 2) {
                cachedPlayer = retiredPlayer;
                break;
            }
        }
        return cachedPlayer;
    }

    public void setPauseDelay(int delay) {
        pauseDelay = delay;
        player.setPauseDelay(pauseDelay);
    }

    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            // readyToPlay becomes false only in mode 2 while the player's state is neither 4 nor
            // 5; every other case sets it to true.
            readyToPlay = !(getPlayMode() == 2 && player.getPlayState() != 4 && player.getPlayState() != 5);
        } else {
            readyToPlay = true;
        }
    }
}
