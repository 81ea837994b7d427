/*
 * Describes one fee or playback request for an album's audio ids. Its string key is built from
 * album, first audio id and action name, and for batches from the list hash and reqType instead.
 * FeeQueryTask posts every result for a task back to DrasaLiaHelper under this key. cancelled is
 * volatile, so a flag set on another thread is seen by a running query. Tasks sort by action code
 * and then by creation time: oldest first for downloads and caches, newest first for the rest.
 */
package app.drasalia;

import java.util.ArrayList;

import app.drasalia.callback.ActionCallback;

/**
 * 下载任务信息
 */
public class DownloadTask implements Comparable {

    /** 购买 */
    public static final int TYPE_BUY = 0;
    /** 播放*/
    public static final int TYPE_PLAY = 1;
    /** 试听 */
    public static final int TYPE_PLAY_PREVIEW = 2;
    /** 打开 */
    public static final int TYPE_OPEN = 3;
    /** 缓存 */
    public static final int TYPE_CACHE = 4;
    /** 下载 */
    public static final int TYPE_DOWNLOAD = 5;

    public static final int TYPE_SIX = 6;

    public static final int TYPE_SEVEN = 7;

    public static final int TYPE_EIGHT = 8;


    public static final int TYPE_NINE = 9;


    public static final int FLAG_ON = 1;

    public static final int FLAG_OFF = 0;
    /** 下载 */
    public static final String ACTION_DOWN = "down";

    public static final String EMPTY_ACTION = "";

    /** 播放 */
    public static final String ACTION_PLAY = "play";
    /** 详情 */
    public static final String ACTION_DETAIL = "detail";

    /**
     * Content type code sent to the server and used to pick the file manager; FeeUrlBuilder treats
     * 26 and 27 specially.
     */
    public int reqType;

    public ArrayList<Integer> audioIds;

    public int albumId;

    /**
     * A TYPE_ code that drives the key name, the sort order and how FeeQueryTask answers.
     */
    public int action;

    public int progress;

    public String key;

    public ActionCallback<AudioAsset> callback;

    public boolean isPreview;

    public boolean isBatch;

    public long createTime;

    public volatile boolean cancelled;

    public String source;


    /**
     * The key is built inside the constructor, after reqType is assigned, so a batch key ends in
     * its reqType.
     */
    public DownloadTask(int reqType, boolean isBatch, int id, ArrayList<Integer> ids, String source, int action, ActionCallback<AudioAsset> ca) {
        this.albumId = id;
        this.audioIds = ids;
        this.action = action;
        this.callback = ca;
        this.isBatch = isBatch;
        this.reqType = reqType;
        key = buildKey();
        createTime = System.currentTimeMillis();
        this.source = source;
    }

    /**
     * Example: album 7, ids [3, 4], TYPE_PLAY, not batch gives "7_3_play"; as a batch with reqType
     * 26 it gives "7_<list hash>_play_batch_26". Single keys use only the first id, so tasks that
     * differ only in later ids share a key.
     */
    private String buildKey() {
        if (isBatch) {
            return albumId + "_" + audioIds.hashCode() + "_" + getActionName(action) + "_batch" + "_" + reqType;
        } else {
            return albumId + "_" + getAudioId() + "_" + getActionName(action);
        }
    }

    /**
     * PLAY, PLAY_PREVIEW, SEVEN, EIGHT and NINE all map to "play", so the key cannot tell them
     * apart. TYPE_SIX and unknown codes give an empty name.
     */
    private String getActionName(int action) {
        String name = "";
        switch (action) {
            case TYPE_BUY:
                name = "buy";
                break;
            case TYPE_PLAY:
                name = "play";
                break;
            case TYPE_PLAY_PREVIEW:
                name = "play";
                break;
            case TYPE_OPEN:
                name = "open";
                break;
            case TYPE_CACHE:
                name = "cache";
                break;
            case TYPE_DOWNLOAD:
                name = "down";
                break;
            case TYPE_SEVEN:
                name = "play";
                break;
            case TYPE_EIGHT:
                name = "play";
                break;
            case TYPE_NINE:
                name = "play";
                break;
        }
        return name;
    }

    /**
     * Returns -1 when the id list is null or empty.
     */
    public int getAudioId() {
        return audioIds != null && audioIds.size() > 0 ? audioIds.get(0) : -1;
    }

    /**
     * Counts PLAY, PLAY_PREVIEW, SEVEN and EIGHT; NINE and SIX are excluded.
     */
    public static boolean isPlayAction(int action) {
        return action == TYPE_PLAY || action == TYPE_PLAY_PREVIEW || action == TYPE_EIGHT || action == TYPE_SEVEN;
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((DownloadTask) another);
    }

    /**
     * Example: actions 1 and 5 give -4, so play sorts before download. Two downloads created at
     * 100 and 250 ms give -150, oldest first, while two plays give +150, newest first.
     */
    public int compareWith(DownloadTask another) {
        if (this.action == another.action) {
            if (this.action == DownloadTask.TYPE_DOWNLOAD || this.action == DownloadTask.TYPE_CACHE) {
                return (int) (this.createTime - another.createTime);
            } else {
                return (int) (another.createTime - this.createTime);
            }
        } else {
            return this.action - another.action;
        }
    }
}
