/*
 * Base class for download handlers, where each instance is bound to one content type and one
 * resource id. Subclasses supply that type's file manager and path provider, chapter purchase and
 * download, shelf reporting, and book and chapter loading. DownloadHandlerFactory picks the
 * subclass from the type. The shared mainHandler lets subclasses and their HTTP callbacks post
 * results onto the main thread. pause, cancel and resume do nothing unless a subclass overrides
 * them.
 */
package com.torbedor.iReader.core.download.logic;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

import app.drasalia.callback.ActionCallback;
import app.drasalia.AudioAsset;

public abstract class DownloadHandler {

    protected int type;
    protected int resourceId;
    /**
     * Bound to Looper.getMainLooper(), so a handler can be built on any thread, yet work posted
     * through it runs on the main thread.
     */
    public Handler mainHandler;

    public DownloadHandler(int type, int resourceId) {
        this.type = type;
        this.resourceId = resourceId;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    public abstract DownloadFileManager getFileManager();

    /**
     * Must not return null: the DownloadTask constructor calls getPathProvider() on its new
     * handler straight away.
     */
    @NonNull
    public abstract DownloadPathProvider getPathProvider();

    /**
     * 下载一个章节
     *
     * @param chapterId   章节Id
     * @param featureCode 功能码
     * @param voiceBook   专辑
     * @param listener    下载回调
     */
    public abstract void downloadChapter(boolean useDiscount, int chapterId, String featureCode, int voiceBook, ActionCallback<AudioAsset> listener);

    /**
     * 下载多个章节
     *
     * @param featureCode 功能码
     * @param chapterIds  章节Id列表
     * @param voiceBook   专辑
     * @param listener    下载回调
     */
    public abstract void downloadChapters(boolean useDiscount, ArrayList<Integer> chapterIds, String featureCode, int voiceBook, ActionCallback<AudioAsset> listener);

    /**
     * 检测专辑是否已下载
     */
    public abstract boolean isChapterDownloaded(int bookId, int chapterId);

    /**
     * 将专辑加入书架
     */
    public abstract void reportAlbumEvent(int albumId, String albumName, int type, String lector);

    /**
     * Delivers the ids of this resource's assets to listener; the voice subclass fetches them over
     * HTTP.
     */
    public abstract void fetchAssetIds(ActionCallback<List<Integer>> listener);


    public abstract void loadBookInfo(int bookId, PluginRely.OnLoadBookInfoListener onLoadBookInfoListener);
    public abstract void loadChapters(int bookId, PluginRely.OnChapterLoadListener onLoadBookInfoListener);
    public abstract void loadChapterContent(int bookId, int chapterId, String cachePath, PluginRely.OnChapterLoadListener onLoadBookInfoListener);

    public void pause() {
    }

    public void cancel() {
    }

    /** Called when the screen comes back; no-op by default, like pause. */
    public void resume() {
    }

}
