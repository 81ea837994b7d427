/*
 * Contract for building file-system paths for one content type. It covers the current album,
 * chapter, cover and info files, and also the deprecated locations that are read during migration.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.reject.VersionCode;

import java.util.List;

public interface DownloadPathProvider {
    String getRootPath();
    String getBasePath();
    String getAlbumFilePath(String albumId);
    List<String> getAllFilePaths();
    String getChapterFilePath(String albumId, int chapterId);
    @Deprecated
    List<String> getLegacyFilePaths();
    @Deprecated
    String getLegacyAlbumPath(int bookId);

    String getAlbumInfoPath(String albumId);
    String getChapterListPath(String albumId);
    String getCoverPath(String bookId, int chapterId);
    String getChapterPath(String bookId, int chapterId);
    /**
     * DownloadTaskRepository parses this file as the XML task list and deletes it once migration
     * has saved the merged tasks.
     */
    @VersionCode(710)
    @Deprecated
    String getMigrationPath();
    @Deprecated
    String getLegacyBasePath(int bookId);
    @Deprecated
    String getLegacyDirPath(int bookId);
    List<Integer> getDownloadedChapterIds(String albumId);
    String getDownloadPath(String albumName, int chapterId);
}
