/*
 * Keeps downloaded album chapters on external storage using the layout from a
 * DownloadPathProvider: per-chapter .abk, .token, .online and .abk.tmp files under
 * files/<bookId>/, and album and chapter-list info files under info/. Download checks and
 * deletions build paths from the provider, then test for or remove files. getAsset and addAsset
 * pass an AlbumAssetBean through Util.encrypt and JSON. migrateLegacyTasks scans the album
 * folders, reads each album's old info files, rewrites the chapter list and album info in the
 * newer file names, and deletes the old files along the way.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.ClubAlbumItem;
import com.torbedor.iReader.batch.model.ClubAudioItem;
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
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.iReader.voice.util.FileTrimmer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class AlbumDownloadStore implements DownloadFileManager {
    public static final String TAG = AlbumDownloadStore.class.getSimpleName();
    /**
     * Limits passed to FileTrimmer each time writeAlbumInfo rewrites an info file;
     * AlbumInfoMigrationRunnable passes the same values as literals.
     */
    private static final int MAX_COUNT = 1000;
    private static final int MIN_KEEP = 10;

    /**
     * Every file location this class reads, writes or deletes is built by this provider, fixed
     * here to the default album layout.
     */
    private DownloadPathProvider pathProvider = new DefaultAlbumPathProvider();

    @Override
    public boolean isChapterDownloaded(int bookId, int chapterId) throws Exception {
        // A chapter counts as downloaded only when its .abk file exists; a .token or .online file
        // on its own does not count.
        return FILE.isExist(pathProvider.getChapterPath(String.valueOf(bookId), chapterId));
    }

    @Override
    public List<Integer> filterDownloadable(int bookId, List<Integer> chapterIds) {
        List<Integer> result = new ArrayList<>();
        for (int chapterId : chapterIds) {
            if (FILE.isExist(pathProvider.getChapterPath(String.valueOf(bookId), chapterId))) {
                result.add(chapterId);
            }
        }
        return result;
    }

    @Override
    public void removeAlbum(String bookId) {
        String oldInfoFilePath = pathProvider.getRootPath() + "info/" + bookId;
        String filesPath = pathProvider.getRootPath() + "files/" + bookId;
        // The whole files/<bookId> folder goes first, then the album's _playtasker.i file.
        FILE.deleteDirectorySafe(new File(filesPath));
        FILE.delete(pathProvider.getAlbumFilePath(bookId));
        // An empty id skips the player step, but a non-numeric id makes parseInt throw after the
        // files are already deleted.
        if (!StringUtil.isEmpty(bookId)) {
            VoicePlayer.getInstance().clearChapterList(26, Integer.parseInt(bookId));
        }
    }

    /**
     * Deletes the .abk file, the .token file and the .abk.tmp file for one chapter; the bookId
     * string is used in the path exactly as given.
     */
    @Override
    public void deleteTask(String bookId, int chapterId) {
        String chapterPath = pathProvider.getChapterPath(bookId, chapterId);
        String tokenPath = pathProvider.getChapterFilePath(bookId, chapterId);
        // Same name that the provider's getCoverPath builds, e.g. 7.abk.tmp for chapter 7.
        String tempPath = chapterPath + ".tmp";
        FILE.delete(chapterPath);
        FILE.delete(tokenPath);
        FILE.delete(tempPath);
    }

    /**
     * Reads the .token file, runs it through Util.encrypt (the same call addAsset writes with),
     * and parses the result as an AlbumAssetBean. It then fills mUrl from the .online file,
     * treated the same way. Returns null when the ids in the file differ from the request.
     */
    @Override
    public AlbumAssetBean getAsset(int bookId, int chapterId) {
        AlbumAssetBean albumAssetBean = null;
        String savePath = null;
        String assetPath = null;
        try {
            savePath = pathProvider.getChapterFilePath(String.valueOf(bookId), chapterId);
            assetPath = pathProvider.getDownloadPath(String.valueOf(bookId), chapterId);
            albumAssetBean = JsonUtil.fromJson(Util.encrypt(FILE.read(savePath)), AlbumAssetBean.class);
            // A parsed bean whose album or audio id differs from the arguments is dropped, so a
            // mismatched file yields null instead of another chapter's data.
            if (albumAssetBean != null && albumAssetBean.mAlbumId == bookId && albumAssetBean.mAudioId == chapterId) {
                albumAssetBean.mUrl = Util.encrypt(FILE.read(assetPath));
            } else {
                albumAssetBean = null;
            }
        } catch (Exception e) {
            // Any failure while reading, decoding or parsing lands here, including a file that is
            // not in the encoded format.
            e.printStackTrace();
            // 旧格式的令牌文件未加密，按明文读取
            if (!TextUtils.isEmpty(savePath) && FILE.isExist(savePath)) {
                try {
                    // The fallback builds the bean by hand: the whole file becomes the token, the
                    // ids come from the arguments, and the token type is set to "3".
                    albumAssetBean = new AlbumAssetBean();
                    albumAssetBean.mToken = FILE.read(savePath);
                    albumAssetBean.mAlbumId = bookId;
                    albumAssetBean.mAudioId = chapterId;
                    albumAssetBean.mTokenType = "3";
                    if (albumAssetBean != null && albumAssetBean.mAlbumId == bookId && albumAssetBean.mAudioId == chapterId) {
                        // In this path the URL is read raw, without Util.encrypt, and only when
                        // the .online file exists; otherwise mUrl stays unset.
                        if (!TextUtils.isEmpty(assetPath) && FILE.isExist(assetPath)) {
                            albumAssetBean.mUrl = FILE.read(assetPath);
                        }
                    } else {
                        albumAssetBean = null;
                    }
                } catch (Exception ex) {
                    e.printStackTrace();
                }
            }
        }
        return albumAssetBean;
    }

    /**
     * Stores the whole bean as encoded JSON in the .token file. The URL goes to the .online file
     * only when mUrl is non-empty, so getAsset may then find no .online file. A null bean writes
     * nothing.
     */
    @Override
    public void addAsset(AlbumAssetBean albumAssetBean) {
        if (albumAssetBean != null) {
            String assetPath = pathProvider.getDownloadPath(String.valueOf(albumAssetBean.mAlbumId), albumAssetBean.mAudioId);
            String savePath = pathProvider.getChapterFilePath(String.valueOf(albumAssetBean.mAlbumId), albumAssetBean.mAudioId);
            FILE.createDir(assetPath);
            FILE.createDir(savePath);
            FILE.writeFile(Util.encrypt(JsonUtil.toJson(albumAssetBean)).getBytes(), savePath);
            if (!StringUtil.isEmptyNull(albumAssetBean.mUrl)) {
                FILE.writeFile(Util.encrypt(albumAssetBean.mUrl).getBytes(), assetPath);
            }
        }
    }

    /**
     * The refresh of the album's _bk.a file runs on a new thread, so this returns at once, and the
     * listener is called later from that thread.
     */
    @Override
    public void addBatchListener(String bookId, BatchDownloaderManager.BatchActionListener listener) {
        String oldInfoFilePath = pathProvider.getAlbumInfoPath(bookId);
        File oldFile = new File(oldInfoFilePath);
        new Thread(new AlbumInfoMigrationRunnable(this, oldFile, oldInfoFilePath, listener)).start();
    }

    /**
     * Each album found by scanOldAlbums (which already rewrote its chapter list) becomes a
     * VoiceAlbumInfo, written as JSON to the _bk.a path while the old _book.info is deleted. The
     * first exception ends the loop and is only logged, so albums written before it stay migrated.
     */
    @Override
    public void migrateLegacyTasks() {
        try {
            List<ClubAlbumItem> clubAlbumInfoList = scanOldAlbums();
            if (!clubAlbumInfoList.isEmpty()) {
                List<VoiceAlbumInfo> itemList = convertToVoiceAlbums(clubAlbumInfoList);
                for (VoiceAlbumInfo item : itemList) {
                    String oldInfoFilePath = pathProvider.getLegacyBasePath(item.mVoiceAlbumId);
                    String infoFilePath = pathProvider.getAlbumInfoPath(String.valueOf(item.mVoiceAlbumId));
                    String json = JSON.toJSONString(item);
                    writeAlbumInfo(oldInfoFilePath, infoFilePath, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E(TAG, "数据迁移异常 " + e.getMessage());
        }
    }

    /**
     * Copies fields one by one: the author is blank, mTotalPrograms is the old max count as text,
     * and every album gets type "27". count and storageSpace carry the values scanOldAlbums
     * computed from the files on disk.
     */
    private List<VoiceAlbumInfo> convertToVoiceAlbums(List<ClubAlbumItem> itemList) {
        List<VoiceAlbumInfo> albumInfos = new ArrayList<>();
        for (ClubAlbumItem clubAlbumItem : itemList) {
            VoiceAlbumInfo voiceAlbumInfo = new VoiceAlbumInfo();
            voiceAlbumInfo.mVoiceAlbumId = clubAlbumItem.mAlbumId;
            voiceAlbumInfo.mAlbumName = clubAlbumItem.mAlbumName;
            voiceAlbumInfo.mTotalPrograms = String.valueOf(clubAlbumItem.mAudioMaxCount);
            voiceAlbumInfo.mAuthor = "";
            voiceAlbumInfo.mPicUrl = clubAlbumItem.mPicUrl;
            voiceAlbumInfo.mPlayer = clubAlbumItem.mPlayer;
            voiceAlbumInfo.mCoverPic = clubAlbumItem.mCoverPic;
            voiceAlbumInfo.count = clubAlbumItem.count;
            voiceAlbumInfo.storageSpace = clubAlbumItem.storageSpace;
            voiceAlbumInfo.mAlbumType = String.valueOf(27);
            albumInfos.add(voiceAlbumInfo);
        }
        return albumInfos;
    }

    /**
     * Builds one ChapterBean per old audio item, each with type 26 and isFree mapped to 1 or 0,
     * and writes the list to the _cp.a path, deleting the old _chapters.info file.
     */
    private void migrateChapters(int mAlbumId, String mAlbumName, List<ClubAudioItem> tempItemList) {
        List<ChapterBean> chapterBeanList = new ArrayList<>();
        for (ClubAudioItem clubAudioItem : tempItemList) {
            ChapterBean tempChapterBean = new ChapterBean();
            tempChapterBean.mBookId = mAlbumId;
            tempChapterBean.mChapterId = clubAudioItem.mAudioId;
            tempChapterBean.mChapterName = clubAudioItem.mAudioName;
            tempChapterBean.mBookName = mAlbumName;
            tempChapterBean.mType = 26;
            tempChapterBean.mDuration = clubAudioItem.mDuration;
            tempChapterBean.isFree = clubAudioItem.mIsFree ? 1 : 0;
            tempChapterBean.mSize = String.valueOf(clubAudioItem.mSize);
            chapterBeanList.add(tempChapterBean);
        }
        // Wraps the list by hand in an envelope with code 0, msg success and
        // body.detail.programList holding the chapters; pageInfo and commonHeader are left empty.
        String body = "{\"code\":0,\"msg\":\"success\",\"body\":{\"commonHeader\":\"\",\"detail\":{\"pageInfo\":{},\"programList\":" + JSON.toJSONString(chapterBeanList) + "}}}";
        writeAlbumInfo(pathProvider.getLegacyDirPath(mAlbumId), pathProvider.getChapterListPath(String.valueOf(mAlbumId)), body);
        LOG.D(TAG, "迁移节目信息 " + JSON.toJSONString(chapterBeanList));
    }

    /**
     * Deletes the old file before the new one exists. It then creates the new file with its parent
     * directory, writes body using the platform default charset, and runs FileTrimmer on the
     * written file with the .a suffix, MAX_COUNT and MIN_KEEP.
     */
    @Deprecated
    private static void writeAlbumInfo(String oldInfoFilePath, String infoFilePath, String body) {
        FILE.deleteFileSafe(oldInfoFilePath);
        File infoFile = FILE.createDirWithFile(infoFilePath);
        FILE.writeFile(body.getBytes(), infoFilePath);
        FileTrimmer fileTrimmer = new FileTrimmer(infoFile, ".a", MAX_COUNT, MIN_KEEP);
        fileTrimmer.trim();
    }

    /**
     * Each subfolder of files/ is an album id, and each *.abk inside it is a chapter id. When an
     * album's _book.info parses and its _chapters.info is non-empty, this migrates the chapter
     * list, sets count to the number of .abk files, and sets storageSpace to their summed lengths.
     * Returns empty when files/ is missing.
     */
    @Deprecated
    private List<ClubAlbumItem> scanOldAlbums() throws Exception {
        List<ClubAlbumItem> infoList = new ArrayList<>();
        String filesPath = pathProvider.getBasePath();
        if (FILE.isDirExist(filesPath)) {
            File dirFile = new File(filesPath);
            // LinkedHashMap keeps albums in the order the directory listing returned them.
            Map<Integer, List<Integer>> downloadedAlbums = new LinkedHashMap<Integer, List<Integer>>();
            File[] dirs = dirFile.listFiles();
            for (File f : dirs) {
                if (!FILE.isDirExist(f.getAbsolutePath())) {
                    continue;
                }
                List<Integer> downloadedAudios = new ArrayList<Integer>();
                for (File i : f.listFiles()) {
                    if (!FILE.isExist(i.getAbsolutePath())) {
                        continue;
                    }
                    if (!StringUtil.isEmpty(i.getName())) {
                        if (i.getName().endsWith(".abk")) {
                            // The name up to the last dot is the id, e.g. 1203.abk gives 1203; a
                            // non-numeric name throws and ends the whole scan.
                            int cidInt = Integer.parseInt(i.getName().substring(0, i.getName().lastIndexOf(".")));
                            downloadedAudios.add(cidInt);
                        }
                    }
                }
                if (!StringUtil.isEmpty(f.getName())) {
                    // The folder name must parse as an int too, or the scan aborts with
                    // NumberFormatException.
                    downloadedAlbums.put(Integer.parseInt(f.getName()), downloadedAudios);
                }
            }
            if (!downloadedAlbums.isEmpty()) {
                for (Map.Entry<Integer, List<Integer>> entry : downloadedAlbums.entrySet()) {
                    String albumFilePath = pathProvider.getLegacyBasePath(entry.getKey());
                    ClubAlbumItem tempItem = readAlbumItem(albumFilePath);
                    if (tempItem != null) {
                        // A parse error in _chapters.info propagates out of the scan, while an
                        // empty file returns null and only this album is skipped.
                        List<ClubAudioItem> tempItemList = readAudioItems(pathProvider.getLegacyDirPath(tempItem.mAlbumId));
                        if (tempItemList != null) {
                            migrateChapters(tempItem.mAlbumId, tempItem.mAlbumName, tempItemList);
                            long sumSpace = 0L;
                            for (Integer cid : entry.getValue()) {
                                String chapterPath = pathProvider.getChapterPath(String.valueOf(tempItem.mAlbumId), cid);
                                File chapterFile = new File(chapterPath);
                                // File.length() is 0 for a missing file, so the sum is simply the
                                // bytes of the .abk files listed earlier.
                                sumSpace += chapterFile.length();
                            }
                            // The count comes from the .abk files found on disk, not from the old
                            // info file.
                            tempItem.count = entry.getValue().size();
                            tempItem.storageSpace = sumSpace;
                            infoList.add(tempItem);
                        }
                    }
                }
            }
        }
        return infoList;
    }

    /**
     * Returns null when the file is missing, empty or fails to parse; parse errors are only
     * printed.
     */
    @Deprecated
    private ClubAlbumItem readAlbumItem(String oldFilePath) {
        ClubAlbumItem temp = null;
        File file = new File(oldFilePath);
        if (file.exists()) {
            String content = FILE.read(oldFilePath);
            if (!TextUtils.isEmpty(content)) {
                try {
                    temp = PluginRely.jsonToObject(content, ClubAlbumItem.class);
                } catch (JSONCodeException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * Returns null for empty content, while parse errors are thrown to scanOldAlbums.
     */
    @Deprecated
    private List<ClubAudioItem> readAudioItems(String oldFilePath) throws JSONCodeException, JSONException {
        List<ClubAudioItem> temp = null;
        String content = FILE.read(oldFilePath);
        if (!TextUtils.isEmpty(content)) {
            temp = PluginRely.jsonToArray(content, ClubAudioItem.class);
        }
        return temp;
    }
}
