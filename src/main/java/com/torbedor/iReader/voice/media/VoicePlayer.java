/*
 * Singleton that drives chapter audio playback. startPlay chooses between seeking in the current
 * chapter, playing a local file or known URL, and asking the server for a token and URL through
 * playOnline; a prompt on non-type-3 networks guards this while wifiOnly is set. Player events
 * arrive through progressCallback and reach the listeners set through the notify methods, which
 * also update state. DRM errors go through handleZLError, which can request a time stamp or a new
 * token and then replay. The constructor must run on the main thread, and the foreground
 * VoiceService is started and stopped with intents.
 */
package com.torbedor.iReader.voice.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.OldPlayTask;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.net.CacheHttpChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.drasalia.DrasaLiaHelper;
import app.drasalia.FeeUrlBuilder;
import app.log.DebugLog;
import app.fee.AssetSaveManager;
import reportcommon.ApiUrls;
import reportupload.ReportType;

public class VoicePlayer implements IVoicePlayer {
    public ChapterBean currentChapter; //当前播放的书籍章节对象
    public String sourceName; //用户打开播放页面的来源
    /**
     * Play queue searched by findChapterInList and getNextChapter. startPlay appends any requested
     * chapter it does not find here.
     */
    public List<ChapterBean> chapterList;
    /**
     * Keeps startPlay from opening a second network prompt while one is showing.
     * WifiDialogListener resets it on every answer.
     */
    public boolean wifiDialogShown;
    /**
     * Set by pause and stop, and cleared by each startPlay.
     */
    boolean userPaused;
    /**
     * bookId and chapterId hold the chapter last passed to startPlay. They are used for DRM keys,
     * played records and stop or pause notifications.
     */
    int bookId;
    int chapterId;
    int chapterType;
    /**
     * Ordered by WeightComparator. As a TreeSet, it drops an entry that compares equal to one
     * already present.
     */
    TreeSet<MediaListener> listeners;
    /**
     * 播放key：bookid_chapterid_play
     */
    String playKey;
    public AacMediaPlayer player;
    /**
     * 接口URL中type字段
     */
    String tokenType;
    /**
     * 当前章节可播放的音质
     */
    int quality;
    /**
     * Cleared when the user confirms in ChapterDialogListener or WifiDialogListener. After that,
     * uncached chapters play on any network without asking.
     */
    boolean wifiOnly = true;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * While true, notifyStateChanged sends nothing to listeners. startPlay sets it before stopping
     * the old chapter, so that stop is not reported, and clears it before starting the new source.
     */
    private boolean chapterNotCached;
    /**
     * 当前声音状态
     */
    private int state;
    public static final int STATE_INVALID = -1;
    public static final int STATE_NONE = 0;
    private String chapterSize;
    /**
     * Created eagerly when the class loads, so the class must first be used on the main thread or
     * the constructor throws.
     */
    private final static VoicePlayer INSTANCE = new VoicePlayer();
    private float speed = 1.0f;

    Handler handler;
    /**
     * Used by computeQuality for requests without an error; startPlay clears it on every call.
     */
    private Set<Integer> feeTaskIds;
    private final static int MESSAGE_APPLYFREE = 412;

    /**
     * Registers ProgressSaver and NotificationDispatcher as listeners. It also hooks the sleep
     * timer and account changes, so every singleton exists only once per process.
     */
    private VoicePlayer() {
        tokenType = "3";
        listeners = new TreeSet<MediaListener>(new WeightComparator());
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke methods in main thread");
        }
        handler = new Handler(Looper.getMainLooper(), new PlayMessageHandler());
        player = new AacMediaPlayer(progressCallback);
        listeners.add(new ProgressSaver());
        listeners.add(new NotificationDispatcher());
        ClockTimer.getInstance().addListener(chapterStateCallback);
        Account.getInstance().addAccountChangeListener(accountCallback);
    }

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /**
     * A weight of 1 is replaced by WeightComparator.nextSequence() before insertion, because the
     * TreeSet orders and de-duplicates entries by that comparator.
     */
    public synchronized void addListener(MediaListenerAdapter listener) {
        if (listener.getWeight() == 1) {
            listener.setWeight(WeightComparator.nextSequence());
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(MediaListenerAdapter listener) {
        listeners.remove(listener);
    }

    @Override
    public ChapterBean getCurrentChapter() {
        return currentChapter;
    }

    /**
     * The current chapter answers directly. Otherwise, for a book of type 26, mReadPosition is
     * parsed as chapter_position_duration; for example "12_3000_60000" gives chapter 12, position
     * 3000 and duration 60000. The value is then saved with '#' in place of '_', so this parse
     * runs only once. Other types read the legacy album JSON, and the finally block deletes that
     * file in every case. When nothing is found, the current album file is parsed instead; when
     * something is found, its progress is saved. Exceptions are only printed, so the result can
     * stay null.
     */
    public ChapterBean findChapterByBookId(int bookId) {
        ChapterBean result = null;
        if (currentChapter != null && currentChapter.mBookId == bookId) {
            result = currentChapter;
        } else {
            BookItem book = DBAdapter.getInstance().queryBookID(bookId);
            if (book != null) {
                try {
                    if (book.mType == 26) {
                        if (!StringUtil.isEmptyOrNull(book.mReadPosition) && book.mReadPosition.contains("_")) {
                            String[] arr = book.mReadPosition.split("_");
                            result = new ChapterBean();
                            result.mBookId = book.mBookID;
                            result.mBookName = book.mName;
                            result.mChapterId = Integer.parseInt(arr[0]);
                            result.mPosition = Integer.parseInt(arr[1]);
                            result.mDuration = Integer.parseInt(arr[2]);
                            result.mType = book.mType;
                            //数据库中存储的是“_” 改为”#“
                            book.mReadPosition = book.mReadPosition.replace("_", "#");
                            DBAdapter.getInstance().updateBook(book);
                        }
                    } else {
                        String json = FILE.read(DownloadTaskRepository.getInstance().getPathProviderByType(book.mType).getLegacyAlbumPath(bookId));
                        //解析本地文件存储的章节信息json
                        OldPlayTask task = JSON.parseObject(json, OldPlayTask.class);
                        if (task != null) {
                            result = new ChapterBean();
                            result.mBookId = task.bookId;
                            result.mChapterId = task.chapterId;
                            result.mDuration = task.duration;
                            result.mPosition = task.position;
                            result.mBookName = task.bookName;
                            result.mChapterName = task.chapterName;
                            result.mType = book.mType;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FILE.delete(DownloadTaskRepository.getInstance().getPathProviderByType(book.mType).getLegacyAlbumPath(bookId));
                }
            }
            try {
                if (result == null) {
                    result = JSON.parseObject(FILE.read(DownloadTaskRepository.getInstance().getPathProviderByType(book.mType).getAlbumFilePath("" + bookId)), ChapterBean.class);
                } else {
                    ProgressSaver.saveProgress(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Reports STATE_NONE for any book other than the one currently loaded.
     */
    public int getStateForBook(int bookId) {
        if (currentChapter != null && currentChapter.mBookId == bookId) {
            return state;
        } else {
            return STATE_NONE;
        }
    }

    public int getStateForChapter(int bookId, int chapterId) {
        if (currentChapter != null && currentChapter.mBookId == bookId && currentChapter.mChapterId == chapterId) {
            return state;
        } else {
            return STATE_NONE;
        }
    }

    public boolean isPlayingChapter(int bookId, int chapterId) {
        if (currentChapter != null && currentChapter.mBookId == bookId && currentChapter.mChapterId == chapterId && getState() == 3) {
            return true;
        }
        return false;
    }

    /**
     * 清空当前播放列表
     */
    public void clearChapterList(int chapterType, int bookId) {
        if (currentChapter != null && currentChapter.mBookId == bookId && currentChapter.mType == chapterType) {
            chapterList.clear();
        }
    }

    public int getPlayPosition() {
        return player.getDataSourceType();
    }

    @Override
    public void playChapter(int bookId, int chapterId, int chapterType) {
        ChapterBean chapter = new ChapterBean();
        chapter.mBookId = bookId;
        chapter.mChapterId = chapterId;
        chapter.mType = chapterType;
        chapter.percent = -1;
        startPlay(chapter);
    }

    /**
     * 开始播放
     *
     * @param chapter 需要播放的章节对象
     */
    public void startPlay(ChapterBean chapter) {
        // Does nothing while the login or fee screen is in front.
        Activity activity = APP.getCurrActivity();
        if (activity != null
                && (activity.getClass() == LoginActivity.class
                || activity.getClass() == ActivityFee.class)) {
            return;
        }
        startVoiceService(APP.getAppContext());
        boolean needPause;
        int scene = 1;
        if (chapterList == null) {
            chapterList = new ArrayList<ChapterBean>();
        }
        if (feeTaskIds == null) {
            feeTaskIds = new HashSet<>();
        }
        // Clears the computeQuality request history for each new start.
        feeTaskIds.clear();
        chapterType = chapter.mType;
        // The same chapter already in player state 3 is left alone. Otherwise the percent comes
        // from saved progress plus seekBy. For example, position 30000 plus seekBy 5000 over
        // duration 70000 gives (35000*100/70000)*0.01 = 0.5.
        if (chapter.percent == -1) {
            if (isCurrentChapter(chapter.mBookId, chapter.mChapterId) && player.getPlayState() == 3) {
                return;
            }
            //计算点击时的进度
            chapter.percent = 0;
            ChapterBean cb = this.findChapterByBookId(chapter.mBookId);
            if (cb != null && cb.mChapterId == chapter.mChapterId) {
                float seek = chapter.seekBy;
                chapter.percent = ((cb.mPosition + seek) * 100 / cb.mDuration) * 0.01f;
            }
            // A finished chapter restarts at 0 when no seek was asked for; a forward seek past the
            // end clamps to 1.
            if (chapter.percent >= 1) {
                chapter.percent = chapter.seekBy == 0 ? 0 : 1;
            }
        }
        boolean isNeedStop = false;
        this.chapterNotCached = !isCurrentChapter(chapter.mBookId, chapter.mChapterId);
        // When switching chapters while the player is in state 1, 3 or 4, the old chapter is
        // stopped. Otherwise the player is paused later unless play mode is 2.
        if ((player.getPlayState() == 4
                || player.getPlayState() == 3
                || player.getPlayState() == 1)
                && chapterNotCached) {
            player.stop();
            needPause = false;
        } else {
            needPause = (player.getPlayMode() != 2);
        }
        // An existing queue entry is reused so its order and mNextId stay. Only the request flags
        // percent, checkNet and playFree are copied onto it.
        ChapterBean bean = findChapterInList(chapter.mBookId, chapter.mChapterId);
        if (bean == null) {
            chapterList.add(chapter);
        } else {
            bean.percent = chapter.percent;
            bean.checkNet = chapter.checkNet;
            bean.playFree = chapter.playFree;
            chapter = bean;
        }
        chapter.mFilePath = DownloadTaskRepository.getInstance().getPathProviderByType(chapter.mType).getChapterPath("" + chapter.mBookId, chapter.mChapterId);
        userPaused = false;
        this.bookId = chapter.mBookId;
        this.chapterId = chapter.mChapterId;
        this.currentChapter = chapter;
        // For example, duration 60000 with percent 0.25 gives position 15000.
        this.currentChapter.mPosition = (int) (this.currentChapter.mDuration * chapter.percent);
        notifyChapterPrepared(currentChapter);
        playKey = null;
        int oldState = player.getPlayState();
        float perc = chapter.percent;
        // In play mode 1 the percent is rescaled to the preview audio length. For example, 0.1 of
        // 600 over a preAudioDuration of 120 gives 0.5.
        if (player.getPlayMode() == 1) {
            if (chapter.preAudioDuration != 0) {
                perc = chapter.percent * chapter.mDuration / chapter.preAudioDuration;
            }
        }
        // Same chapter, already playing or paused, and a target within range: only seek.
        if (isCurrentChapter(chapter.mBookId, chapter.mChapterId)
                && perc <= 1.0f
                && (oldState == 3
                || oldState == 4)) {
            player.seekTo(perc);
        } else if (FILE.isExist(chapter.mFilePath) || !isNotPlayed(chapter.mBookId, chapter.mChapterId)) {
            if (needPause) {
                player.pause();
            }
            chapterNotCached = false;
            if (chapter.playFree) {
                scene = 2;
            }
            if (chapter.checkNet) {
                confirmWifiThenPlay(currentChapter, chapter.percent, scene);
            } else {
                playChapterSource(currentChapter, chapter.percent, scene);
            }
        } else {
            // Never played and uncached. It stops with no network (-1), or when a preview position
            // is already past the preview audio outside play mode 2.
            if (Device.getNetType() == -1) {
                isNeedStop = true;
            } else if (currentChapter.isPreview && currentChapter.preAudioDuration > 0 && currentChapter.percent * currentChapter.mDuration >= currentChapter.preAudioDuration && player.getPlayMode() != 2) {
                isNeedStop = true;
            }
            if (isNeedStop) {
                player.stop();
            }
            player.releaseListeners();
            chapterNotCached = false;
            // On a network other than -1 or 3, with wifiOnly set, it asks once through
            // WifiDialogListener. Otherwise it requests the chapter online with scene 7.
            if (wifiOnly && Device.getNetType() != -1 && Device.getNetType() != 3) {
                if (!wifiDialogShown) {
                    APP.showDialog(APP.getString(R.string.play_tip), APP.getString(R.string.no_wifi_tip), new WifiDialogListener(this), null);
                    wifiDialogShown = true;
                }
            } else {
                playOnline(chapter, chapter.percent, 7);
            }
        }
    }

    /**
     * 判断书籍ID和章节ID是否是当前正在播放的
     */
    private boolean isCurrentChapter(int bookId, int chapterId) {
        return currentChapter != null && currentChapter.mBookId == bookId && currentChapter.mChapterId == chapterId;
    }

    /**
     * Prompts only when the chapter file is missing, wifiOnly is set and the network is neither -1
     * nor 3. A confirm continues in playChapterSource with the same values.
     */
    private void confirmWifiThenPlay(ChapterBean chapter, float p, final int scene) {
        final int bookId = chapter.mBookId;
        final int chapterId = chapter.mChapterId;
        boolean isExist = FILE.isExist(DownloadTaskRepository.getInstance()
                .getPathProviderByType(chapter.mType)
                .getChapterPath("" + bookId, chapterId));
        if (!isExist && wifiOnly && Device.getNetType() != -1 && Device.getNetType() != 3) {
            APP.showDialog(APP.getString(R.string.play_tip), APP.getString(R.string.no_wifi_tip), new ChapterDialogListener(this, chapter, p, scene), null);
        } else {
            playChapterSource(chapter, p, scene);
        }
    }

    /**
     * Missing token or URL values on the chapter are filled from the stored asset, and tokenType
     * and quality are always taken from it. With a token, the local file is preferred, then the
     * media URL; without a token or any source, the chapter is requested online.
     * notifyLoadFeeTasker first sets state 5.
     */
    void playChapterSource(ChapterBean chapter, float p, final int scene) {
        //如果当前本地缓存没有  续传至上一次记录的位置
        AlbumAssetBean asset = DownloadTaskRepository.getInstance().getFileManagerByType(chapter.mType).getAsset(chapter.mBookId, chapter.mChapterId);
        notifyLoadFeeTasker(chapter);
        if (asset != null) {
            tokenType = asset.mTokenType;
            quality = asset.mQuality;
            if (StringUtil.isEmpty(chapter.mToken)) {
                chapter.mToken = asset.mToken;
            }
            if (StringUtil.isEmptyOrNull(chapter.mMediaUrl)) {
                chapter.mMediaUrl = asset.mUrl;
            }
        }
        if (!StringUtil.isEmpty(chapter.mToken)) {
            if (FILE.isExist(chapter.mFilePath)) {
                player.playUrlAt(chapter.mFilePath, chapter.mToken, p);
            } else {
                if (!StringUtil.isEmptyOrNull(chapter.mMediaUrl)) {
                    player.playUrlAt(chapter.mMediaUrl, chapter.mToken, p);
                } else {
                    playOnline(chapter, p, scene);
                }
            }
        } else {
            playOnline(chapter, p, scene);
        }
    }

    /**
     * The current chapter returns without a scan, so its mNextId is not refreshed here. A scan hit
     * records the id of the following entry as mNextId.
     */
    private ChapterBean findChapterInList(int bookId, int chapterId) {
        if (chapterList == null) {
            return null;
        }
        if (isCurrentChapter(bookId, chapterId)) {
            return currentChapter;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            ChapterBean bean = chapterList.get(i);
            if (bookId == bean.mBookId && chapterId == bean.mChapterId) {
                if (i + 1 < chapterList.size()) {
                    //记录下一章的ID
                    bean.mNextId = chapterList.get(i + 1).mChapterId;
                }
                return bean;
            }
        }
        return null;
    }

    /**
     * With no loaded chapter, listeners are only told it stopped.
     */
    @Override
    public void pause() {
        userPaused = true;
        if (currentChapter == null) {
            notifyStopped(bookId, chapterId);
        } else {
            player.pause();
        }
    }

    /**
     * The player is stopped only when a chapter is loaded and its state is not 0; otherwise only
     * listeners are notified. The foreground service stops in both cases.
     */
    @Override
    public void stop() {
        userPaused = true;
        if (currentChapter != null && getStateForBook(bookId) != 0) {
            player.stop();
        } else {
            notifyStopped(bookId, chapterId);
        }
        stopVoiceService();
    }

    /**
     * Each listener gets cancel and then, if a chapter is loaded, the new state 0.
     */
    final synchronized void notifyStopped(int bookId, int chapterId) {
        state = 0;
        for (MediaListener listener : listeners) {
            listener.cancel(bookId, chapterId);
            if (currentChapter != null) {
                listener.onPlayerStateChanged(currentChapter, sourceName, state);
            }
        }
    }

    /**
     * The fee answer for a chapter needs no purchase: listeners stop showing the fee loading.
     */
    final synchronized void notifyFeeStatus(int bookId, int chapterId, int status) {
        if (isCurrentChapter(bookId, chapterId)) {
            notifyLoadFeeTaskerFinish(currentChapter);
        }
    }

    /**
     * Same sequence as notifyStopped, but with state 4.
     */
    final synchronized void notifyPausedState(int bookId, int chapterId) {
        state = 4;
        for (MediaListener listener : listeners) {
            listener.cancel(bookId, chapterId);
            if (currentChapter != null) {
                listener.onPlayerStateChanged(currentChapter, sourceName, state);
            }
        }
    }

    /**
     * Registers the play key for the chapter before listeners learn it is ready.
     */
    private synchronized void notifyChapterPrepared(ChapterBean chapter) {
        DrasaLiaHelper.getInstance().setPlayKey(chapter.mBookId, chapter.mChapterId);
        if (currentChapter != null && currentChapter.equals(chapter)) {
            chapter.mPosition = currentChapter.mPosition;
            chapter.mDuration = currentChapter.mDuration;
        }
        for (MediaListener listener : listeners) {
            listener.loadPlayTaskerFinish(chapter, sourceName);
        }
    }

    /**
     * Sets state 5 and reports it to each listener while the player exists.
     */
    public synchronized void notifyLoadFeeTasker(ChapterBean chapter) {
        DebugLog.info("VoicePlayer", "onLoadFeeTasker");
        state = 5;
        for (MediaListener listener : listeners) {
            listener.loadFeeTasker(chapter);
            if (player != null) {
                listener.onPlayerStateChanged(currentChapter, sourceName, state);
            }
        }
    }

    public synchronized void notifyLoadFeeTaskerFinish(ChapterBean chapter) {
        DebugLog.info("VoicePlayer", "onLoadFeeTaskerFinish");
        for (MediaListener listener : listeners) {
            listener.loadFeeTaskerFinish(chapter);
        }
    }

    /**
     * A DrmException whose ZLError handleZLError accepts ends here, with no listener error and no
     * service stop. Every other error goes to each listener and stops the service.
     */
    synchronized void handleMediaError(int bookId, int chapterId, Exception exception) {
        state = 0;
        if (exception instanceof DrmException) {
            DrmException be = (DrmException) exception;
            if (be.getError() != null
                    && handleZLError(be.getError().mZLError)) {
                return;
            }
        }
        for (MediaListener listener : listeners) {
            listener.onMediaError(bookId, chapterId, exception);
        }
        stopVoiceService();
    }

    /**
     * 处理DRM错误，已处理时返回true
     */
    public boolean handleZLError(ZLError error) {
        String key = bookId + "_" + chapterId + "_play";
        boolean isRepeated = playKey != null && playKey.equals(key);
        if (isRepeated) {
            //同一章节再次出错，上报并删除本地文件
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("book_id", String.valueOf(bookId));
            map.put("chapter_id", String.valueOf(chapterId));
            map.put("res_type", "bookClub");
            if (error != null) {
                map.put("scene_reason_code", String.valueOf(error.code));
                map.put("error_msg", error.toString());
            }
            map.put("scene_reason", String.valueOf(3));
            ApiUrls.report(ReportType.OPEN_BOOK, map);
            FILE.delete(DownloadTaskRepository.getInstance().getPathProviderByType(chapterType).getChapterPath("" + bookId, chapterId));
        } else if (error != null && error.code == 406) {
            DRMHelper helper = new DRMHelper();
            helper.setCallback(new DrmCallback(this));
            helper.requestTimeStamp();
        } else {
            int feeQuality = computeQuality(error);
            if (feeQuality < 0) {
                return false;
            }
            CacheHttpChannel channel = new CacheHttpChannel();
            channel.setListener(new TokenResponseListener(this, key, feeQuality));
            if (StringUtil.isEmptyOrNull(tokenType)) {
                tokenType = "3";
            }
            StringBuilder url = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_BATCH_FEE)).append("&reqType=")
                    .append(currentChapter.mType).append("&id=").append(bookId).append("&programId=").append(chapterId)
                    .append("&fromType=").append("single").append("&onlyToken=").append(1).append("&type=")
                    .append(tokenType).append("&plug=").append(PluginManager.getBookStoreVersion());
            byte[] data = FeeUrlBuilder.buildSingleParams(currentChapter.mType, bookId, chapterId, feeQuality).getBytes();
            channel.post(url.toString(), data);
        }
        return !isRepeated;
    }

    /**
     * Resumes from the saved position; for example, 15000 of 60000 gives 0.25. It prefers the file
     * over the URL and does nothing without a token or any source.
     */
    final void restartPlayback() {
        float p = currentChapter.mPosition * 100.0F / currentChapter.mDuration * 0.01F;
        if (!StringUtil.isEmpty(currentChapter.mToken)) {
            if (FILE.isExist(currentChapter.mFilePath)) {
                player.playUrlAt(currentChapter.mFilePath, currentChapter.mToken, p);
            } else if (!StringUtil.isEmptyOrNull(currentChapter.mMediaUrl)) {
                player.playUrlAt(currentChapter.mMediaUrl, currentChapter.mToken, p);
            }
        }
    }

    /**
     * Play mode 2 forces the stored state to 4, but listeners still receive newState, and nothing
     * is sent while chapterNotCached is set.
     */
    final synchronized void notifyStateChanged(int newState) {
        if (player.getPlayMode() == 2) {
            state = 4;
        } else {
            state = newState;
        }
        if (!chapterNotCached) {
            for (MediaListener listener : listeners) {
                listener.onPlayerStateChanged(currentChapter, sourceName, newState);
            }
        }
    }

    /**
     * Returns the entry after the first match. It returns null when the match is last, is absent,
     * or there is no list.
     */
    public ChapterBean getNextChapter(int chapterId) {
        if (chapterList != null) {
            boolean found = false;
            for (ChapterBean bean : chapterList) {
                if (found) {
                    return bean;
                }
                if (bean.mChapterId == chapterId) {
                    found = true;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Keeps the given list reference, and startPlay appends to it later.
     */
    public void setChapterList(List list, String sourceName) {
        this.chapterList = list;
        this.sourceName = sourceName;
    }

    /**
     * 调用后台接口获取播放的 token 和 URL
     */
    final void playOnline(ChapterBean chapter, float p, final int scene) {
        IreaderApplication.getInstance().post(new PlayChapterTask(this, chapter));
        ChapterFeeCallback callback = new ChapterFeeCallback(this, chapter, scene, p);
        DrasaLiaHelper.getInstance().submitOrder(chapter.mType, chapter.mBookId, chapter.mChapterId, "play", scene, chapter.mNextId, callback);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        player.setSpeed(speed);
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Without a loaded chapter, startPlay uses seekBy in its percent calculation. Otherwise the
     * player seeks relative to its position.
     */
    public void seekChapter(final ChapterBean chapter) {
        if (currentChapter == null) {
            startPlay(chapter);
        } else {
            player.seekBy(chapter.seekBy);
        }
    }


    /**
     * 已播放章节记录：登录时的key带用户名，匹配时命中任意一种key即可
     */
    private final int maxPlayedRecords = 2000;
    /**
     * Holds at most 2000 entries; the oldest is removed first. contains is a linear scan.
     */
    private CopyOnWriteArrayList<String> playedRecords = new CopyOnWriteArrayList<String>();


    /**
     * Type 1 keys carry the user name; for example, user u, book 5 and chapter 2 give "u_5_2".
     * Other types use "5_2".
     */
    private void recordPlayed(int bookId, int chapterId, int bookType) {
        if (bookType == 1) {
            playedRecords.add(Account.getInstance().getUserName() + "_" + bookId + "_" + chapterId);
        } else {
            playedRecords.add(bookId + "_" + chapterId);
        }
        if (playedRecords.size() > maxPlayedRecords) {
            playedRecords.remove(0);
        }
    }

    /**
     * A chapter counts as played if either key form is present, so records made before or after
     * login both match.
     */
    private boolean isNotPlayed(int bookId, int chapterId) {
        if (playedRecords.contains(Account.getInstance().getUserName() + "_" + bookId + "_" + chapterId)
                || playedRecords.contains(bookId + "_" + chapterId)) {
            return false;
        } else {
            return true;
        }
    }

    private final IAccountChangeCallback accountCallback = new AccountChangeListener(this);

    private PlaybackListener progressCallback = new PlayerEventListener(this) {

        @Override
        public void onStateChanged(int current) {
            notifyStateChanged(current);
            // A return to STATE_NONE marks the chapter as played. Later starts then use
            // playChapterSource, not the network prompt path.
            if (current == STATE_NONE) {
                recordPlayed(bookId, chapterId, currentChapter.mType);
            }
        }
    };
    private ClockTimer.ClockTimerListener chapterStateCallback = new ClockTimer.ClockTimerListener() {

        @Override
        public void clockTimer(long time) {
        }

        @Override
        public void clockTimerFinish() {
            // When the sleep timer ends, listeners get the paused state before the player pauses
            // and the toast shows.
            notifyPausedState(bookId, chapterId);
            pause();
            APP.showToast(R.string.sleep_timer_10_stop_play);
        }
    };

    public void onBookUpdated(int bookId) {
        // Requests the current chapter again online with scene 9 unless play mode is 0.
        if (currentChapter != null && bookId == currentChapter.mBookId && player.getPlayMode() != 0) {
            playOnline(currentChapter, currentChapter.percent, 9);
        }
    }

    public void setPlayerMode(int mode) {
        player.setPauseDelay(mode);
    }

    /**
     * Handles only MESSAGE_APPLYFREE. For a purchased book it requests the chapter online with
     * scene 1. Otherwise it shows a dialog whose text and buttons come from the message data and a
     * login flag, and returns true only in that case.
     */
    class PlayMessageHandler implements Handler.Callback {
        final VoicePlayer player = VoicePlayer.this;

        private PlayMessageHandler() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;
            if (msg.what == VoicePlayer.MESSAGE_APPLYFREE) {
                float progress = currentChapter.mPosition * 100.0F / currentChapter.mDuration;
                float percent = progress * 0.01F;
                if (AssetSaveManager.isBookAuthorized(bookId)) {//书籍已购买
                    playOnline(currentChapter, percent, 1);
                } else {
                    Resources res = APP.getAppContext().getResources();
                    String msgContent = res.getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    boolean isTokenUnLogin = false;
                    if (msg.getData() != null) {
                        Bundle data = msg.getData();
                        msgContent = data.getString("KEY_TOKEN_INVALID_MSG");
                        isTokenUnLogin = data.getBoolean("KEY_TOKEN_UN_LOGIN");
                    }
                    //展示
                    APP.showDialog(res.getString(R.string.tts_dlg_restmind_title), msgContent,
                            isTokenUnLogin ? R.array.alert_drm_fail_btn_unlogin : R.array.alert_drm_fail_btn,
                            new DialogFooterListener(this, percent), null);
                    handled = true;
                }

            }
            return handled;
        }
    }

    /**
     * Only type 26 gets a value other than 0. With no error and more than two recorded values it
     * returns -1, which cancels the request. Otherwise it returns 1 when quality is unknown (0) or
     * 0 when quality is set. With an error, it reads "quality" from the native AAC info JSON of
     * the cached file, using a buffer of up to 10 KB. It falls back to the stored quality when the
     * file is missing or parsing fails.
     */
    private int computeQuality(ZLError error) {
        int rst = 0;
        if (26 == chapterType) {
            if (error == null) {
                if (feeTaskIds.size() > 2) {//请求数据超过2次 不传任何信息
                    rst = -1;
                } else {//第一次抛错 没有获取到音质
                    if (quality == 0) {
                        rst = 1;
                    }
                    feeTaskIds.add(rst);
                }
            } else {
                if (!FILE.isExist(currentChapter.mFilePath)) {
                    rst = quality;
                } else {
                    byte[] info0 = new byte[10 * 1024];
                    try {
                        int res = aac.getAacInfo(currentChapter.mFilePath, info0, info0.length);

                        byte[] dst = new byte[res];
                        System.arraycopy(info0, 0, dst, 0, res);
                        String json = new String(dst);
                        JSONObject jst = new JSONObject(json);
                        rst = jst.optInt("quality");
                    } catch (Exception e) {
                        e.printStackTrace();
                        rst = quality;
                    }
                }
            }
        }
        return rst;
    }

    /**
     * The start and stop methods send an action to VoiceService through startService, always using
     * the application context.
     */
    public synchronized void startVoiceService(Context context) {
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.startforground");
        APP.getAppContext().startService(intent);
    }

    public synchronized void stopVoiceService() {
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.stopforground");
        APP.getAppContext().startService(intent);
    }

}
