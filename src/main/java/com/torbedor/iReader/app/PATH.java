package com.torbedor.iReader.app;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StorageUtil;

import java.io.File;

/**
 * Where the app keeps its files. Shared files (books, covers, caches, backups) lie under
 * &lt;external storage&gt;/iReader/, private ones (databases, preferences, plugins) in the app's data
 * directory. Every directory name ends with a separator; a chapter file is named
 * &lt;chap dir&gt;&lt;book id&gt;_&lt;chapter id&gt;.zyc so that both ids can be read back from it.
 */
public class PATH {
    private static final String ROOT_NAME = "iReader/";
    private static final String CHAP_POSTFIX = ".zyc";
    private static final String PACK_POSTFIX = ".zyp";

    private static Context context() {
        return APP.getAppContext();
    }

    /** Makes the directories the app writes into at once. */
    public static void init() {
        String[] dirs = {getWorkDir(), getBookDir(), getCacheDir(), getCoverDir(), getChapDir(), getFontDir(),
                getBackupDir(), getSkinDir(), getLogDir()};
        for (String dir : dirs) {
            FILE.createDir(dir);
        }
    }

    // ---------------------------------------------------------------- roots

    public static String getWorkDir() {
        return StorageUtil.getStorageRoot() + ROOT_NAME;
    }

    public static String getDataDataRoot() {
        return context().getApplicationInfo().dataDir + "/";
    }

    public static String getCacheDirInternal() {
        return context().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getSdcardCache() {
        return getWorkDir() + "sdcache/";
    }

    public static String getDataBaseDir() {
        return getDataDataRoot() + "databases/";
    }

    public static String getAnnotationDrawingDataBaseDir() {
        return getDataBaseDir() + "drawing/";
    }

    public static String getSharePrefsDir() {
        return getDataDataRoot() + "shared_prefs/";
    }

    /** The preference file behind a SharedPreferences name. */
    public static String getSharePrefsPathName(String name) {
        return getSharePrefsDir() + name + ".xml";
    }

    // ---------------------------------------------------------------- books

    public static String getBookDir() {
        return getWorkDir() + "books/";
    }

    public static String getBookDirInternal() {
        return context().getFilesDir().getAbsolutePath() + "/books/";
    }

    public static String getBookPath(String fileName) {
        return getBookDir() + fileName;
    }

    /** A book shipped inside the app's data directory rather than on the shared storage. */
    public static boolean isInternalBook(String path) {
        return path != null && path.startsWith(getDataDataRoot());
    }

    /** Book names are used as file names: quotation marks, which some systems refuse there, are dropped. */
    public static String getBookNameNoQuotation(String name) {
        if (name == null) {
            return null;
        }
        return name.replace("\"", "").replace("“", "").replace("”", "").replace("'", "");
    }

    public static String getCacheDir() {
        return getWorkDir() + "cache/";
    }

    /** The layout cache of a book file, without its postfix. */
    public static String getBookCachePathName(String bookPathName) {
        return getCacheDir() + MD5.md5(bookPathName == null ? "" : bookPathName);
    }

    public static String getBookCachePathNamePostfix(String bookPathName) {
        return getBookCachePathName(bookPathName) + ".cache";
    }

    /** A marker file left when a book failed to open, so that it is downloaded anew. */
    public static String getBookNameCheckOpenFail(String bookPathName) {
        return getBookCachePathName(bookPathName) + ".openfail";
    }

    public static String getBookRecomendPath(String bookPathName) {
        return getCacheDir() + "recommend/" + MD5.md5(bookPathName == null ? "" : bookPathName);
    }

    public static String getRecommend() {
        return getCacheDir() + "recommend/";
    }

    public static String getHHCFilePathName(String bookPathName) {
        return getBookCachePathName(bookPathName) + ".hhc";
    }

    public static String getCloudCachePath() {
        return getCacheDir() + "cloud/cloud.cache";
    }

    public static String getNoteBook() {
        return getWorkDir() + "notes/";
    }

    public static String getBackupDir() {
        return getWorkDir() + "backup/";
    }

    public static String getMarketDir() {
        return getWorkDir() + "market/";
    }

    public static String getImageSaveDir() {
        return getWorkDir() + "images/";
    }

    public static String getEditorDraftDir() {
        return getDataDataRoot() + "draft/";
    }

    public static String getIdeaDir() {
        return getWorkDir() + "idea/";
    }

    public static String getTalreRioDir() {
        return getWorkDir() + "talrerio/";
    }

    public static String getPriroZoDir() {
        return getWorkDir() + "prirozo/";
    }

    public static String getDRMDir() {
        return getWorkDir() + "drm/";
    }

    public static String getLogDir() {
        return getWorkDir() + "log/";
    }

    public static String getMonitorLogPath() {
        return getLogDir() + "monitor.log";
    }

    public static String getMonitorHttpChannelErrLogPath() {
        return getLogDir() + "http_channel_err.log";
    }

    public static String getGuideFilePath() {
        return getDataDataRoot() + "guide/guide.cfg";
    }

    public static String getConfigZipFile_Baidu() {
        return getWorkDir() + "config/baidu.zip";
    }

    // ---------------------------------------------------------------- covers

    public static String getCoverDir() {
        return getWorkDir() + "covers/";
    }

    public static String getCoverDirInternal() {
        return context().getFilesDir().getAbsolutePath() + "/covers/";
    }

    /** The cover of a book file or image URL, named by its MD5. */
    public static String getCoverPathName(String path) {
        return getCoverDir() + MD5.md5(path == null ? "" : path) + ".jpg";
    }

    public static String getBookCoverPath(String path) {
        return getCoverPathName(path);
    }

    /** The cover of a PDF, named after its file like any other book's. */
    public static String getBookCoverPath(Book_PDF book) {
        return getCoverPathName(book.bookItem.mFile);
    }

    public static String getCover(String coverUrl) {
        return getCoverPathName(coverUrl);
    }

    /** Where covers lay before they were named by MD5: the book's file name. */
    public static String getCoverPathByOld(String bookPathName) {
        return getCoverDir() + FILE.getNameNoPostfix(bookPathName) + ".jpg";
    }

    public static String getUsrHeadPicPath(String avatarUrl) {
        return getCoverDir() + "head_" + MD5.md5(avatarUrl == null ? "" : avatarUrl);
    }

    // ---------------------------------------------------------------- chapters

    public static String getChapDir() {
        return getWorkDir() + "chap/";
    }

    public static String getChapPathName(int bookId, int chapId) {
        return getChapDir() + bookId + "_" + chapId + CHAP_POSTFIX;
    }

    public static boolean isChapPathName(String path) {
        if (path == null || !path.endsWith(CHAP_POSTFIX)) {
            return false;
        }
        String name = FILE.getNameNoPostfix(path);
        return name != null && name.matches("\\d+_\\d+");
    }

    public static int getBookIDByChapPathName(String path) {
        return chapPart(path, 0);
    }

    public static int getChapIDByChapPathName(String path) {
        return chapPart(path, 1);
    }

    private static int chapPart(String path, int index) {
        if (!isChapPathName(path)) {
            return -1;
        }
        return Integer.parseInt(FILE.getNameNoPostfix(path).split("_")[index]);
    }

    public static String getChapListPathName_New(int bookId) {
        return getChapDir() + bookId + ".chaplist";
    }

    public static String getPACKPathName(int bookId, int startChapId) {
        return getChapDir() + bookId + "_" + startChapId + PACK_POSTFIX;
    }

    public static String getChapGiftDir() {
        return getChapDir() + "gift/";
    }

    public static String getChapAdvDir() {
        return getChapDir() + "adv/";
    }

    // ---------------------------------------------------------------- serialized epub books

    public static String getValviVioRootDir() {
        return getBookDir() + "serialized/";
    }

    public static String getValviVioBookDir(int bookId) {
        return getValviVioRootDir() + bookId + "/";
    }

    public static String getValviVioBookResDir(int bookId) {
        return getValviVioBookDir(bookId) + "res/";
    }

    public static String getValviVioChapPathName(int bookId, int chapId) {
        return getValviVioBookDir(bookId) + chapId + ".chap";
    }

    public static String getValviVioResPathName(int bookId, int version) {
        return getValviVioBookResDir(bookId) + "pub_" + version + ".res";
    }

    public static String getValviVioPreResPathName(int bookId) {
        return getValviVioBookResDir(bookId) + "pre.res";
    }

    /** The file name a serialized book is stored under: its name without quotes, as an .epub. */
    public static String getRealValvivioBookName(String bookName) {
        String name = getBookNameNoQuotation(bookName);
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return name.toLowerCase().endsWith(".epub") ? name : name + ".epub";
    }

    // ---------------------------------------------------------------- comics

    public static String getCartoonDir() {
        return getWorkDir() + "cartoon/";
    }

    public static String getCartoonDirNameStart(String bookId) {
        return bookId + "_";
    }

    public static String getCartoonDir(String bookId) {
        return getCartoonDir() + bookId + "/";
    }

    public static String getCartoonCacheDir() {
        return getCacheDir() + "cartoon/";
    }

    public static String getPaintPath(String bookId, String paintId) {
        return getCartoonDir(bookId) + getCartoonDirNameStart(bookId) + paintId + ".epub";
    }

    public static String getCartoonPaintHeadPath(String bookId, String paintId) {
        return getCartoonDir(bookId) + paintId + ".head";
    }

    public static String getPaintPagePath(String bookId, String paintId, String page) {
        return getCartoonDir(bookId) + paintId + "_" + page + ".page";
    }

    public static String getPaintListPath(String bookId) {
        return getCartoonDir() + ".zycl/" + bookId + ".cps";
    }

    public static String getPaintHeadURLDir() {
        return getCartoonCacheDir() + "head/";
    }

    // ---------------------------------------------------------------- skins, fonts, emoticons

    public static String getSkinDir() {
        return getWorkDir() + "skins/";
    }

    public static String getFontDir() {
        return getWorkDir() + "fonts/";
    }

    public static String getEmotDir() {
        return getWorkDir() + "emot/";
    }

    // ---------------------------------------------------------------- plugins

    public static String getPluginBaseDir() {
        return getWorkDir() + "plugins/";
    }

    public static String getInsidePluginPath() {
        return getDataDataRoot() + "plugins/";
    }

    public static String getDexCacheParentDirectPath() {
        return getDataDataRoot() + "dexcache/";
    }

    public static String getPdfBaseDir() {
        return getPluginBaseDir() + "pdf/";
    }

    public static String getPdfLibOutsidePath() {
        return getPdfBaseDir() + "lib/";
    }

    public static String getPdfPluginConfigPath() {
        return getPdfBaseDir() + "config.json";
    }

    public static String getPdfDataFilesDir() {
        return getPdfBaseDir() + "data/";
    }

    public static String getInsidePdfModulePath() {
        return getInsidePluginPath() + "pdf/";
    }

    public static String getInsidePdfLibPath() {
        return getInsidePdfModulePath() + "lib/";
    }

    public static String getInsidePdfPluginConfigPath() {
        return getInsidePdfModulePath() + "config.json";
    }
}
