/*
 * Contract for the per-type stores of downloaded chapters and album assets; DownloadTaskRepository
 * keeps one implementation each for types 26, 27 and 28, and VoiceDownloadHandler.getFileManager
 * returns the one matching its type.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.List;

public interface DownloadFileManager {
    boolean isChapterDownloaded(int bookId, int chapterId) throws Exception;
    void addBatchListener(String key, BatchDownloaderManager.BatchActionListener listener);
    void addAsset(AlbumAssetBean asset);
    AlbumAssetBean getAsset(int bookId, int chapterId);
    @Deprecated
    void migrateLegacyTasks();
    void removeAlbum(String albumId);
    List<Integer> filterDownloadable(int bookId, List<Integer> chapterIds);
    void deleteTask(String albumName, int chapterId);
}
