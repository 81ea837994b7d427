/*
 * Serves as the DownloadHandler for voice content. File managers and path providers come from the
 * DownloadTaskRepository singleton, keyed by the handler's type. Purchases and downloads are
 * submitted as orders through DrasaLiaHelper, while shelf checks and album and chapter loading go
 * through VoiceDataLoader. The asset-id request uses CacheHttpChannel, and AssetListHttpCallback
 * handles its events and posts the results through mainHandler. Chapter content is read on a new
 * thread by RefreshRunnable.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.drasalia.callback.ActionCallback;
import app.drasalia.AudioAsset;
import app.drasalia.DrasaLiaHelper;
import ex.VoiceDataLoader;

/**
 * Handles audio types 26 and 27; purchasing and downloading go through DrasaLiaHelper.
 */
public class VoiceDownloadHandler extends DownloadHandler {

    public VoiceDownloadHandler(int type, int resourceId) {
        super(type, resourceId);
    }

    @Override
    public DownloadFileManager getFileManager() {
        // Throws RuntimeException when type is not 26, 27 or 28.
        return DownloadTaskRepository.getInstance().getFileManagerByType(type);
    }

    @Override
    public DownloadPathProvider getPathProvider() {
        return DownloadTaskRepository.getInstance().getPathProviderByType(type);
    }

    @Override
    public void downloadChapter(boolean useDiscount, int chapterId, String featureCode, int voiceBook, ActionCallback<AudioAsset> listener) {
        // A single chapter is sent as a list of one, so single and batch downloads take the same
        // order path.
        ArrayList<Integer> chapterIds = new ArrayList<>(1);
        chapterIds.add(Integer.valueOf(chapterId));
        downloadChapters(useDiscount, chapterIds, featureCode, voiceBook, listener);
    }

    @Override
    public void downloadChapters(boolean useDiscount, ArrayList<Integer> chapterIds, String featureCode, int voiceBook, ActionCallback<AudioAsset> listener) {
        DrasaLiaHelper.getInstance().submitOrderItem(type, resourceId, chapterIds, featureCode, voiceBook, useDiscount, 0, listener);
    }


    @Override
    public void reportAlbumEvent(int albumId, String albumName, int type, String player) {
        // The type parameter shadows the field, so the shelf entry uses the caller's type, not the
        // handler's.
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("albumId", String.valueOf(albumId));
        stringMap.put("albumName", albumName);
        stringMap.put("player", player);
        VoiceDataLoader.addBookToShelf(type, stringMap);
    }

    @Override
    public boolean isChapterDownloaded(int bookId, int chapterId) {
        return VoiceDataLoader.isBookOnShelf(bookId, chapterId);
    }

    @Override
    public void fetchAssetIds(ActionCallback<List<Integer>> listener) {
        // Example: type 27 and resourceId 1001 append "&reqType=27&id=1001" after the common URL
        // parameters.
        StringBuilder sb = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_ASSET));
        sb.append("&reqType=").append(type);
        sb.append("&id=").append(resourceId);
        CacheHttpChannel httpChannel = new CacheHttpChannel();
        httpChannel.setEventListener(new AssetListHttpCallback(this, listener));
        // The cache strategy is passed as the ordinal of NET_ONLY; the request's events reach
        // AssetListHttpCallback.
        httpChannel.requestString(sb.toString(), CacheHttpChannel.CacheStrategy.NET_ONLY.ordinal(), 1);
    }

    @Override
    public void loadBookInfo(int bookId, PluginRely.OnLoadBookInfoListener listener) {
        VoiceDataLoader.loadAlbumInfo(type, resourceId, bookId, listener);
    }

    @Override
    public void loadChapters(int bookId, PluginRely.OnChapterLoadListener listener) {
        VoiceDataLoader.loadChapterList(type, resourceId, -1, 0, listener, bookId);
    }

    @Override
    public void loadChapterContent(int bookId, int chapterId, String filePath, final PluginRely.OnChapterLoadListener listener) {
        // An empty path fails at once on the calling thread with a null error; otherwise the
        // content is read off the caller's thread.
        if (StringUtil.isEmpty(filePath)) {
            listener.onError(null);
        } else {
            Thread refreshThread = new Thread(new RefreshRunnable(this, filePath, listener, chapterId));
            refreshThread.start();
        }
    }

    @Override
    public void pause() {
        DrasaLiaHelper.getInstance().onPlaybackStarted(resourceId, -1, type, false);
    }

    @Override
    public void cancel() {
        DrasaLiaHelper.getInstance().resetPlayback();
    }
}
