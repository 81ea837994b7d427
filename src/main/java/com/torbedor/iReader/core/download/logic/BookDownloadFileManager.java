/*
 * Stores and reads downloaded voice-album files on disk: chapter media (.abk), per-chapter asset
 * records (.token and .online2), album info files, and a one-time move of older info files into
 * the current layout. Every path comes from pathProvider, so the methods here only decide which
 * files to read, write or delete and in what order. Asset records are written by addAsset and read
 * back by getAsset, and both pass the text through Util.encrypt. Migration runs scanLegacyAlbums,
 * which also writes each album's chapter list, and then writes album info files; addBatchListener
 * updates one album's info file on a new thread.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.MediaBookItem;
import com.torbedor.iReader.voice.entity.MediaChapterItem;
import com.torbedor.iReader.voice.entity.MediaDataResult;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.iReader.voice.util.FileTrimmer;

import app.audio.entry.ChapterListParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 下载文件管理
 *
 */
class BookDownloadFileManager implements DownloadFileManager {
    /**
     * Every file location comes from this provider, so the on-disk layout is defined in
     * BookPathProvider.
     */
    private DownloadPathProvider pathProvider;
    public static final String TAG = BookDownloadFileManager.class.getSimpleName();
    /**
     * Limits handed to FileTrimmer, with the .a suffix, after each migrated file is written;
     * DownloadInfoWriter repeats the same two numbers.
     */
    private static final int MAX_KEPT = 10;
    private static final int MAX_ENTRIES = 1000;

    private static Object LOCK = new Object();
    protected MediaDataResult mediaData;

    /**
     * With BookPathProvider, every path built here sits under its iReader/ting/ root.
     */
    public BookDownloadFileManager() {
        pathProvider = new BookPathProvider();
    }

    @Override
    public boolean isChapterDownloaded(int mAlbumId, int mAudioId) throws Exception {
        // Only the presence of the .abk media file counts; the asset record and any .tmp file are
        // not checked.
        String path = pathProvider.getChapterPath(String.valueOf(mAlbumId), mAudioId);
        return FILE.isExist(path);
    }

    @Override
    public List<Integer> filterDownloadable(int mAlbumId, List<Integer> mAudiosTemp) {
        List<Integer> result = new ArrayList<>();
        // Keeps, in input order, the ids whose .abk file already exists; e.g. ids [1, 2, 3] with
        // only 2.abk present give [2]. Duplicates in the input stay duplicated.
        for (int mAudioId : mAudiosTemp) {
            if (FILE.isExist(pathProvider.getChapterPath(String.valueOf(mAlbumId), mAudioId))) {
                result.add(mAudioId);
            }
        }
        return result;
    }

    @Override
    public void removeAlbum(String localId) {
        // Removes the whole files/<localId> folder first, which covers the media, .tmp, .token and
        // .online2 files of every chapter.
        String directoryPath = pathProvider.getRootPath() + "files/" + localId;
        File directory = new File(directoryPath);
        FILE.deleteDirectorySafe(directory);

        //删除专辑记录
        String albumInfoPath = pathProvider.getAlbumFilePath(localId);
        FILE.delete(albumInfoPath);

        // The player list is cleared with the same type 26 the migration code uses; localId must
        // parse as an int here, or parseInt throws after the files are already gone.
        if (!StringUtil.isEmptyNull(localId)) {
            VoicePlayer.getInstance().clearChapterList(26, Integer.parseInt(localId));
        }
    }

    @Override
    public void deleteTask(String localId, int taskKey) {
        String path = pathProvider.getChapterPath(localId, taskKey);
        String chapterPath = pathProvider.getChapterFilePath(localId, taskKey);
        // Removes three per-chapter files: the .abk media, its .token record and the .abk.tmp
        // partial download; the .online2 url file is left in place.
        String downloadPath = path + ".tmp";
        FILE.delete(path);
        FILE.delete(chapterPath);
        FILE.delete(downloadPath);
    }

    @Override
    public AlbumAssetBean getAsset(int mAlbumId, int mAudioId) {
        AlbumAssetBean asset = null;
        String localPath = null;
        String downloadPath = null;
        try {
            // The .token file holds the whole asset as JSON and the .online2 file holds mUrl
            // alone; addAsset writes both after Util.encrypt, and they are passed through
            // Util.encrypt again here on read.
            localPath = pathProvider.getChapterFilePath(String.valueOf(mAlbumId), mAudioId);
            downloadPath = pathProvider.getDownloadPath(String.valueOf(mAlbumId), mAudioId);
            String json = Util.encrypt(FILE.read(localPath));
            asset = JsonUtil.fromJson(json, AlbumAssetBean.class);
            // A record whose stored album or audio id differs from the request is discarded, so a
            // file under the wrong folder yields null.
            if (asset == null || asset.mAlbumId != mAlbumId || asset.mAudioId != mAudioId) {
                asset = null;
            } else {
                asset.mUrl = Util.encrypt(FILE.read(downloadPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            //向前兼容
            if (!TextUtils.isEmpty(localPath) && FILE.isExist(localPath)) {
                // Fallback for any exception above: the raw .token content becomes mToken with
                // mTokenType "3", and a raw .online2 content, if that file exists, becomes mUrl.
                try {
                    asset = new AlbumAssetBean();
                    asset.mToken = FILE.read(localPath);
                    asset.mAlbumId = mAlbumId;
                    asset.mAudioId = mAudioId;
                    asset.mTokenType = "3";
                    if (asset == null || asset.mAlbumId != mAlbumId || asset.mAudioId != mAudioId) {
                        asset = null;
                    } else {
                        if (!TextUtils.isEmpty(downloadPath) && FILE.isExist(downloadPath)) {
                            asset.mUrl = FILE.read(downloadPath);
                        }
                    }
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the JSON record does not match the requested ids, or when it cannot be read
        // and no .token file exists.
        return asset;
    }

    @Override
    public void addAsset(AlbumAssetBean asset) {
        // A null asset is ignored and nothing is written.
        if (asset != null) {
            String downloadPath = pathProvider.getDownloadPath(String.valueOf(asset.mAlbumId), asset.mAudioId);
            String localPath = pathProvider.getChapterFilePath(String.valueOf(asset.mAlbumId), asset.mAudioId);
            FILE.createDir(downloadPath);
            FILE.createDir(localPath);
            //序列化成json，加密写入文件
            String tokenJson = Util.encrypt(JsonUtil.toJson(asset));
            FILE.writeFile(tokenJson.getBytes(), localPath);
            // The url file is written only for a non-blank mUrl, so an existing .online2 is
            // otherwise left as it was.
            if (!StringUtil.isBlank(asset.mUrl)) {
                FILE.writeFile(Util.encrypt(asset.mUrl).getBytes(), downloadPath);
            }
        }

    }

    @Override
    public void migrateLegacyTasks() {
        //数据兼容迁移
        try {
            // scanLegacyAlbums has already written each album's chapter list file; this loop then
            // writes the matching album info file and deletes the old _book.info.
            List<MediaBookItem> bookList = scanLegacyAlbums();
            if (!bookList.isEmpty()) {
                List<VoiceAlbumInfo> albumList = toAlbumInfos(bookList);
                for (VoiceAlbumInfo album : albumList) {
                    String source = pathProvider.getLegacyBasePath(album.mVoiceAlbumId);
                    String destination = pathProvider.getAlbumInfoPath(String.valueOf(album.mVoiceAlbumId));
                    String json = JSON.toJSONString(album);
                    writeJsonFile(source, destination, json);
                }
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from a non-numeric folder or file
            // name, stops the whole migration here; albums already handled keep their new files.
            e.printStackTrace();
            LOG.E(TAG, "数据迁移异常 " + e.getMessage());
        }
    }

    /**
     * Maps each legacy book to the album info format: mTotalPrograms is the chapter count as text,
     * mPicUrl fills both picture fields, and every album gets type 26.
     */
    private List<VoiceAlbumInfo> toAlbumInfos(List<MediaBookItem> bookList) {
        List<VoiceAlbumInfo> albumList = new ArrayList<>();
        for (MediaBookItem item : bookList) {
            VoiceAlbumInfo album = new VoiceAlbumInfo();
            album.mVoiceAlbumId = item.mBookId;
            album.mAlbumName = item.mBookName;
            album.mTotalPrograms = String.valueOf(item.mChapterCount);
            album.mAuthor = item.mAuthor;
            album.mPicUrl = item.mPicUrl;
            album.mPlayer = item.mPlayer;
            album.mCoverPic = item.mPicUrl;
            album.count = item.count;
            album.storageSpace = item.storageSpace;
            album.mAlbumType = String.valueOf(26);
            albumList.add(album);
        }
        return albumList;
    }

    private void migrateChapters(int bookId, String bookName, List<MediaChapterItem> chapters) {
        List<ChapterBean> chapterList = new ArrayList<>();
        for (MediaChapterItem item : chapters) {
            ChapterBean chapter = new ChapterBean();
            chapter.mBookId = bookId;
            chapter.mChapterId = item.mChapterId;
            chapter.mChapterName = item.mChapterName;
            chapter.mBookName = bookName;
            chapter.mType = 26;
            chapter.mDuration = item.getDuration();
            // The boolean becomes 1 or 0, and the size is stored as text.
            chapter.isFree = item.mIsFree == true ? 1 : 0;
            chapter.mSize = String.valueOf(item.mSize);
            chapterList.add(chapter);
        }
        // Wraps the list in an envelope with code 0 and the chapters at body.detail.programList;
        // an empty list ends the text with "programList":[]}}}.
        String json = "{\"code\":0,\"msg\":\"success\",\"body\":{\"commonHeader\":\"\",\"detail\":{\"pageInfo\":{},\"programList\":"
                + JSON.toJSONString(chapterList) + "}}}";
        // The old _chapters.info file is the source that writeJsonFile deletes.
        String source = pathProvider.getLegacyDirPath(bookId);
        String destination = pathProvider.getChapterListPath(String.valueOf(bookId));
        writeJsonFile(source, destination, json);
        LOG.D(TAG, "迁移节目信息 " + JSON.toJSONString(chapterList));
    }

    //仅迁移同步数据使用
    @Deprecated
    private static void writeJsonFile(String source, String destination, String json) {
        // The source is deleted before the destination is written; the written file is then passed
        // to FileTrimmer with the .a suffix and the MAX_ENTRIES and MAX_KEPT limits.
        FILE.deleteFileSafe(source);
        File file = FILE.createDirWithFile(destination);
        FILE.writeFile(json.getBytes(), destination);
        new FileTrimmer(file, ".a", MAX_ENTRIES, MAX_KEPT).trim();
    }

    //仅迁移同步数据使用
    @Deprecated
    @SuppressWarnings({"ConstantConditions"})
    private List<MediaBookItem> scanLegacyAlbums() throws Exception {
        List<MediaBookItem> bookList = new ArrayList<>();
        // Each folder under files/ is taken as an album named by its numeric id, and each .abk
        // file inside as a chapter named by its numeric id.
        String downloadPath = pathProvider.getBasePath();
        if (FILE.isDirExist(downloadPath)) {
            File file = new File(downloadPath);
            // LinkedHashMap keeps albums in listing order. Example: files/123 holding 5.abk and
            // 7.abk maps 123 to [5, 7].
            Map<Integer, List<Integer>> album = new LinkedHashMap<>();
            for (File item : file.listFiles()) {
                String bookPath = item.getAbsolutePath();
                if (FILE.isDirExist(bookPath)) {
                    List<Integer> chapterList = new ArrayList<Integer>();
                    for (File chapter : item.listFiles()) {
                        String chapterPath = chapter.getAbsolutePath();
                        if (FILE.isExist(chapterPath) && !StringUtil.isEmptyNull(chapter.getName()) && chapter.getName().endsWith(".abk")) {
                            // The id is the name up to the last dot, so 5.abk gives 5; a
                            // non-numeric name throws and ends the scan.
                            chapterList.add(Integer.parseInt(chapter.getName().substring(0, chapter.getName().lastIndexOf("."))));
                        }
                    }

                    //数据校验，过滤一些错误的目录
                    if (!StringUtil.isEmptyNull(item.getName())) {
                        album.put(Integer.parseInt(item.getName()), chapterList);
                    }
                }
            }

            // Only albums with a readable _book.info and a parsable _chapters.info are migrated;
            // for those, the chapter list is written first, then size and count are set.
            if (!album.isEmpty()) {
                for (Map.Entry<Integer, List<Integer>> item : album.entrySet()) {
                    String source = pathProvider.getLegacyBasePath(item.getKey());
                    MediaBookItem book = readAlbumItem(source);
                    if (book != null) {
                        List<MediaChapterItem> chapters = readChapterItems(pathProvider.getLegacyDirPath(book.mBookId), book.mFreeChapterNum);
                        if (chapters != null) {
                            //有数据的情况下才进行迁移操作，迁移章节信息
                            migrateChapters(book.mBookId, book.mBookName, chapters);
                            //统计下当前书的大小
                            long size = 0;
                            for (int chapterId : item.getValue()) {
                                String path = pathProvider.getChapterPath(String.valueOf(book.mBookId), chapterId);
                                // storageSpace sums the byte lengths of the .abk files found by
                                // the scan, and count is how many there were.
                                size += new File(path).length();
                            }

                            book.count = item.getValue().size();
                            book.storageSpace = size;
                            bookList.add(book);
                        }
                    }
                }
            }
        }
        return bookList;
    }

    //仅迁移同步数据使用
    @Deprecated
    private MediaBookItem readAlbumItem(String path) {
        // Returns null when the file is missing, empty or fails to parse; the caller then skips
        // that album.
        File file = new File(path);
        if (file.exists()) {
            String json = FILE.read(path);
            if (!TextUtils.isEmpty(json)) {
                try {
                    return PluginRely.jsonToObject(json, MediaBookItem.class);
                } catch (JSONCodeException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //仅迁移同步数据使用
    @Deprecated
    private List<MediaChapterItem> readChapterItems(String path, int freeChapterNum) throws JSONCodeException, JSONException {
        if (FILE.isExist(path)) {
            try {
                String json = FILE.read(path);
                return ChapterListParser.parseChapterList(json, freeChapterNum);
            } catch (Exception e) {
                e.printStackTrace();
                FILE.delete(path);
            }
        }
        return null;
    }

    @Override
    public void addBatchListener(String mVoiceAlbumId, BatchDownloaderManager.BatchActionListener batchActionListener) {
        String path = pathProvider.getAlbumInfoPath(mVoiceAlbumId);
        File file = new File(path);
        // The info file is read and rewritten on a new thread, so the listener's callbacks run on
        // that thread, not on the caller's.
        new Thread(new DownloadInfoWriter(this, file, path, batchActionListener)).start();
    }
}
