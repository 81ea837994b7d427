/*
 * Builds every file path used by the download code under one root, StorageUtil.getRootDir() plus
 * iReader/ting/. Per-chapter files sit in files/<albumId>/, named by chapter id with the .abk,
 * .abk.tmp, .token and .online2 suffixes; per-album files sit in info/, named by id with suffixes
 * such as _bk.a, _cp.a and _playtasker.i, next to the older _book.info, _chapters.info and
 * _playtasker.info names. Paths are plain string joins recomputed on each call, and the listing
 * methods scan these folders by file-name suffix.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.tools.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class BookPathProvider implements DownloadPathProvider {

    @Override
    public String getRootPath() {
        return StorageUtil.getRootDir() + "iReader/ting/";
    }

    @Override
    public String getChapterFilePath(String mAlbumId, int mAudioId) {
        return getRootPath() + "files/" + mAlbumId + "/" + mAudioId + ".token";
    }

    @Override
    public String getDownloadPath(String mAlbumId, int mAudioId) {
        return getRootPath() + "files/" + mAlbumId + "/" + mAudioId + ".online2";
    }

    @Override
    public String getLegacyAlbumPath(int mBookId) {
        return getRootPath() + "info/" + mBookId + "_playtasker.info";
    }

    @Override
    public String getAlbumFilePath(String localId) {
        return getRootPath() + "info/" + localId + "_playtasker.i";
    }

    @Override
    public String getChapterPath(String localId, int taskKey) {
        return getRootPath() + "files/" + localId + "/" + taskKey + ".abk";
    }

    @Override
    @Deprecated
    public String getLegacyDirPath(int bookId) {
        return getRootPath() + "info/" + bookId + "_chapters.info";
    }

    @Override
    @Deprecated
    public String getMigrationPath() {
        return getRootPath() + "downlist.info";
    }

    /**
     * Gives the same .abk.tmp path that BookDownloadFileManager.deleteTask removes as the partial
     * download.
     */
    @Override
    public String getCoverPath(String localId, int taskKey) {
        return getRootPath() + "files/" + localId + "/" + taskKey + ".abk.tmp";
    }

    @Override
    public List<Integer> getDownloadedChapterIds(String localId) {
        List<Integer> chapterList = new ArrayList<>();
        String bookPath = getRootPath() + "files/" + localId;

        File file = new File(bookPath);
        // A missing folder gives an empty list. Only names ending in .abk count, so 12.abk gives
        // 12 while 12.abk.tmp is skipped; a non-numeric name before the dot throws.
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.getName().endsWith(".abk")) {
                    chapterList.add(Integer.parseInt(item.getName().substring(0, item.getName().lastIndexOf("."))));
                }
            }
        }

        return chapterList;
    }

    @Override
    public String getBasePath() {
        return getRootPath() + "files/";
    }

    @Override
    public String getAlbumInfoPath(String localId) {
        return getRootPath() + "info/" + localId + "_bk.a";
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    @Deprecated
    public String getLegacyBasePath(int bookId) {
        return getRootPath() + "info/" + bookId + "_book.info";
    }

    /**
     * 获取所有书籍信息路径
     * @return List<String>
     */
    @Override
    public List<String> getAllFilePaths() {
        List<String> result = new ArrayList<>();
        String chapterPath = getRootPath() + "info/";
        File file = new File(chapterPath);
        // Returns full paths of current album info files (_bk.a) in listing order;
        // getLegacyFilePaths does the same for the older _book.info files, and an absent info
        // folder gives an empty list in both.
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.getName().endsWith("_bk.a")) {
                    result.add(item.getPath());
                }
            }
        }
        return result;
    }

    /**
     * 获取所有的老格式的书籍信息路径
     * @return List<String>
     */
    @SuppressWarnings({"ConstantConditions"})
    @Override
    @Deprecated
    public List<String> getLegacyFilePaths() {
        List<String> result = new ArrayList<>();
        String chapterPath = getRootPath() + "info/";
        File file = new File(chapterPath);
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.getName().endsWith("_book.info")) {
                    result.add(item.getPath());
                }
            }
        }
        return result;
    }

    @Override
    public String getChapterListPath(String localId) {
        return getRootPath() + "info/" + localId + "_cp.a";
    }
}
