/*
 * Defines the on-disk layout for album downloads under iReader/album/ on the SD card path.
 * Per-chapter files sit in files/<bookId>/ and are named by chapter id with the .abk, .token,
 * .online and .abk.tmp suffixes. Album-level files sit in info/ as the book id plus a suffix. Each
 * path is rebuilt from getRootPath on every call, and the listing methods filter those two
 * directories by suffix.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.tools.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DefaultAlbumPathProvider implements DownloadPathProvider {

    @Override
    public String getRootPath() {
        // Every other path is this root plus a relative part, so the trailing slash here is what
        // separates them.
        return StorageUtil.getSdCardPath() + "iReader/album/";
    }

    @Override
    public String getBasePath() {
        return getRootPath() + "files/";
    }

    @Override
    public String getAlbumFilePath(String bookId) {
        return getRootPath() + "info/" + bookId + "_playtasker.i";
    }

    @Override
    public String getLegacyAlbumPath(int bookId) {
        return getRootPath() + "info/" + bookId + "_playtasker.info";
    }

    @Override
    public String getChapterPath(String bookId, int chapterId) {
        // Example: bookId "12" and chapter 7 give the root plus files/12/7.abk.
        return getRootPath() + "files/" + bookId + "/" + chapterId + ".abk";
    }

    @Override
    public String getChapterFilePath(String bookId, int chapterId) {
        return getRootPath() + "files/" + bookId + "/" + chapterId + ".token";
    }

    @Override
    public String getDownloadPath(String bookId, int chapterId) {
        return getRootPath() + "files/" + bookId + "/" + chapterId + ".online";
    }

    @Override
    public String getCoverPath(String bookId, int chapterId) {
        // This .abk.tmp name is the temp file that AlbumDownloadStore.deleteTask removes.
        return getRootPath() + "files/" + bookId + "/" + chapterId + ".abk.tmp";
    }

    @Override
    public String getAlbumInfoPath(String bookId) {
        // Files written here are the ones getAllFilePaths lists, since it matches the same _bk.a
        // suffix.
        return getRootPath() + "info/" + bookId + "_bk.a";
    }

    @Deprecated
    @Override
    public String getLegacyBasePath(int bookId) {
        return getRootPath() + "info/" + bookId + "_book.info";
    }

    @Deprecated
    @Override
    public String getMigrationPath() {
        return getRootPath() + "downlist.info";
    }

    @Override
    public List<String> getAllFilePaths() {
        List<String> results = new ArrayList<String>();
        String infoDirPath = getRootPath() + "info/";
        File infoDirFile = new File(infoDirPath);
        // Returns an empty list when info/ is absent; only names ending in _bk.a are kept.
        if (infoDirFile.isDirectory()) {
            File[] files = infoDirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().endsWith("_bk.a")) {
                    results.add(file.getPath());
                }
            }
        }
        return results;
    }

    @Deprecated
    @Override
    public List<String> getLegacyFilePaths() {
        List<String> results = new ArrayList<String>();
        String infoDirPath = getRootPath() + "info/";
        File infoDirFile = new File(infoDirPath);
        if (infoDirFile.isDirectory()) {
            File[] files = infoDirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Picks up only pre-migration album files, which the store deletes as it migrates
                // them.
                if (file.getName().endsWith("_book.info")) {
                    results.add(file.getPath());
                }
            }
        }
        return results;
    }

    @Override
    public List<Integer> getDownloadedChapterIds(String bookId) {
        List<Integer> tempList = new ArrayList<Integer>();
        String bookPath = getRootPath() + "files/" + bookId;
        File file = new File(bookPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File tmpFile = files[i];
                // Partial .abk.tmp files end in .tmp, so they are not counted as downloaded.
                if (tmpFile.getName().endsWith(".abk")) {
                    // Example: 42.abk gives 42; a non-numeric name before the dot throws
                    // NumberFormatException.
                    int cidInt = Integer.parseInt(tmpFile.getName().substring(0, tmpFile.getName().lastIndexOf(".")));
                    tempList.add(cidInt);
                }
            }
        }
        return tempList;
    }

    @Override
    public String getChapterListPath(String bookId) {
        return getRootPath() + "info/" + bookId + "_cp.a";
    }

    @Deprecated
    @Override
    public String getLegacyDirPath(int bookId) {
        return getRootPath() + "info/" + bookId + "_chapters.info";
    }
}
