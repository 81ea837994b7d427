/*
 * Loads audio album info and chapter lists. It serves cached JSON files when they are fresh or the
 * net type is -1, and requests the server otherwise. It also answers chapter-count and bookshelf
 * queries from those caches and the database. Network results flow through AlbumInfoHttpListener
 * and ChapterHttpListener, which post callbacks to the application handler and write the cache on
 * background threads. Every cache write and trim shares sLock, and each path comes from the path
 * provider for the given type.
 */
package ex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.MediaBookItem;
import com.torbedor.iReader.voice.media.VoicePlayer;
import com.torbedor.iReader.voice.util.TimeUtils;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

import message.ApiResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceDataLoader {

    /**
     * A cache file older than this is not served unless the net type is -1 (or, for chapter lists,
     * the mode is CACHE_ONLE).
     */
    private static final long CACHE_EXPIRE_MILLIS = TimeUtils.hour2Millisecond(12);
    private static final int MAX_CACHE_COUNT = 1000;
    private static final int MIN_CACHE_COUNT = 10;

    /**
     * Monitor held by WriteCacheTask and MergeAlbumInfoTask around each write-and-trim.
     */
    static Object sLock = new Object();

    /**
     * 判断文件是否过期
     * @param file File
     * @param duration 文件有效期
     * @return true表示过期
     */
    private static boolean isExpired(File file, long duration) {
        // The comparison is strict. With a 12-hour duration, a file modified exactly 12 hours ago
        // is still valid, and one modified a millisecond earlier is expired. A missing file has
        // lastModified 0, so it counts as expired.
        return System.currentTimeMillis() - file.lastModified() > duration;
    }

    /**
     * 音频 专辑数据
     *
     * @param type       int
     * @param albumId    int
     * @param programId  int
     * @param onFinished PluginRely.OnLoadBookInfoListener
     */
    public static void loadAlbumInfo(final int type, final int albumId, final int programId, final PluginRely.OnLoadBookInfoListener onFinished) {

        final String cachePath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getAlbumInfoPath(String.valueOf(albumId));
        // The cache is served when it exists and is fresh, or when it is stale but the net type is
        // -1. No return follows, so the network request always runs. The listener can therefore
        // get onFinish twice: first with the cached JSON, then with the network result.
        final File cacheFile = new File(cachePath);

        // 先读缓存
        if (cacheFile.exists() && (!isExpired(cacheFile, CACHE_EXPIRE_MILLIS) || PluginRely.getNetType() == -1)) {
            String cacheJson = FILE.read(cachePath);
            if (!TextUtils.isEmpty(cacheJson)) {
                IreaderApplication.getInstance().getHandler().post(new AlbumInfoNotifyTask(onFinished, type, albumId, cacheJson));
            }
        }

        // 再读网络
        CacheHttpChannel http = new CacheHttpChannel();
        // The listener merges the response into the same cachePath the cache branch read.
        HttpEventListener listener = new AlbumInfoHttpListener(type, cachePath, onFinished, albumId);
        http.setEventListener(listener);

        StringBuilder url = new StringBuilder(URL.appendURLParamNoSign(URL.URL_VOICE_ALBUM_INFO));
        url.append("&id=").append(albumId);
        url.append("&reqType=").append(type);
        // The plugin version is narrowed to int, and the timestamp makes every request URL
        // different.
        url.append("&plug=").append((int) PluginManager.getPluginVersion("pluginwebdiff_bookstore"));
        url.append("&programId=").append(programId);
        url.append("&timestamp=").append(System.currentTimeMillis());
        http.get(url.toString());
    }

    /**
     * 音频 章节列表
     * @param type       int
     * @param albumId    int
     * @param onFinished OnChapterLoadListener
     */
    public static void loadChapterList(int type, int albumId, int pageSize, int hasHeader, final PluginRely.OnChapterLoadListener onFinished, int cacheMode) {

        String cachePath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getChapterListPath(String.valueOf(albumId));
        File cacheFile = new File(cachePath);

        // 先读缓存
        boolean readCache = false;
        // 缓存策略为：CACHE_ELSE_NET、CACHE_ONLE 时，才会读取缓存
        if (cacheMode == CacheHttpChannel.CacheStrategy.CACHE_ELSE_NET.getMode() || cacheMode == CacheHttpChannel.CacheStrategy.CACHE_ONLE.getMode()) {
            // Only these two modes read the cache. With any other mode, readCache stays false and
            // the method goes straight to the network.
            readCache = true;
        }

        // 读缓存
        if (cacheFile.exists() && readCache) {
            // A stale file is still read when the net type is -1 or the mode is CACHE_ONLE.
            // pageSize doubles as the minimum count that ChapterCacheReadTask checks.
            if (!isExpired(cacheFile, CACHE_EXPIRE_MILLIS)
                    || PluginRely.getNetType() == -1
                    || cacheMode == CacheHttpChannel.CacheStrategy.CACHE_ONLE.getMode()) { // 过期但是无网络，也会读本地缓存
                ChapterCacheReadTask task = new ChapterCacheReadTask(cachePath, cacheMode, pageSize, albumId, type, onFinished);
                new Thread(task).start();
                // Returns after starting the cache read unless cacheMode equals
                // CACHE_THEN_NET.ordinal(). Only in that case does the network request follow the
                // cache read.
                if (cacheMode != CacheHttpChannel.CacheStrategy.CACHE_THEN_NET.ordinal()) {
                    return;
                }
            }
        }

        // 读网络
        CacheHttpChannel http = new CacheHttpChannel();
        HttpEventListener listener = new ChapterHttpListener(albumId, type, cachePath, onFinished);
        http.setEventListener(listener);

        StringBuilder chapterUrl = new StringBuilder(URL.appendURLParamNoSign(URL.URL_VOICE_CHAPTER_LIST));
        chapterUrl.append("&id=").append(albumId);
        chapterUrl.append("&type=2");
        chapterUrl.append("&hasHeader=").append(hasHeader);
        chapterUrl.append("&reqType=").append(type);
        chapterUrl.append("&page=1");
        chapterUrl.append("&pageSize=").append(pageSize);
        // A page size of -1 asks for every chapter: isAll=1. A pageSize of 50 gives isAll=0. The
        // page is fixed at 1 and the type at 2.
        chapterUrl.append("&isAll=").append(pageSize == -1 ? 1 : 0);
        chapterUrl.append("&timestamp=").append(System.currentTimeMillis());
        chapterUrl.append("&plug=").append((int) PluginManager.getPluginVersion("pluginwebdiff_bookstore"));
        http.get(chapterUrl.toString());
    }

    /**
     * 解析json  返回list<ChapterBean>
     * @param json String
     * @return list<ChapterBean>
     */
    public static ArrayList<ChapterBean> parseChapterList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing body, detail or programList throws a NullPointerException, which the catch
            // turns into a null result. Malformed JSON and bean-mapping failures end the same way,
            // so callers must check for null.
            String data = jsonObject.optJSONObject("body").optJSONObject("detail").optJSONArray("programList").toString();
            return (ArrayList<ChapterBean>) JSON.parseArray(data, ChapterBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 异步写缓存
     * @param cachePath    String
     * @param originalJson String
     */
    static void writeCacheAsync(String cachePath, String originalJson) {
        // Each call starts a new thread and returns nothing. Which of two pending writes lands
        // last depends on who takes sLock first, not on call order.
        new Thread(new WriteCacheTask(cachePath, originalJson)).start();
    }

    /**
     * 异步合并音频专辑信息
     * @param cachePath    String
     * @param originalJson String
     */
    static void mergeAlbumInfoAsync(String cachePath, String originalJson) {
        // Same threading as writeCacheAsync. The merge keeps the previous cache timeStamp.
        new Thread(new MergeAlbumInfoTask(cachePath, originalJson)).start();
    }

    /**
     * Counts chapters from the cached chapter list first. If that file is missing, empty or
     * unparsable, it falls back by type: 26 reads mChapterCount from the album-info cache, 27
     * re-reads the chapter-list cache as a bare JSON array, and any other type gives 0.
     */
    public static int getChapterCount(int type, int bookId) {
        String cachePath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getChapterListPath(String.valueOf(bookId));
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            String cacheJson = FILE.read(cachePath);
            if (!TextUtils.isEmpty(cacheJson)) {
                try {
                    List<ChapterBean> chapters = parseChapterList(cacheJson);
                    if (chapters != null) {
                        return chapters.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (type == 26) { // MEDIA
            return getMediaChapterCount(bookId);
        } else if (type == 27) {
            return getJsonChapterCount(bookId);
        }
        return 0;
    }

    private static int getMediaChapterCount(int id) {
        String cachePath = DownloadTaskRepository.getInstance().getPathProviderByType(26).getAlbumInfoPath(String.valueOf(id));
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            try {
                ApiResult<MediaBookItem> result = new ApiResult<>();
                // A read or parse failure, or null data, is caught and yields 0.
                result.data = JsonUtil.fromJson(FILE.read(cachePath), MediaBookItem.class);
                return result.data.mChapterCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private static int getJsonChapterCount(int id) {
        String cachePath = DownloadTaskRepository.getInstance().getPathProviderByType(27).getChapterListPath(String.valueOf(id));
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            try {
                // This is the same file getChapterCount tried first for type 27, now read as a
                // top-level array instead of body/detail/programList.
                JSONArray array = new JSONArray(FILE.read(cachePath));
                if (array != null) {
                    return array.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Adds an album to the bookshelf, or reuses the existing row for the same albumId and type. In
     * both cases it moves the book to first place when the shelf sorts by time. It reads the keys
     * albumId, player, albumName and pic. A missing or non-numeric albumId makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static void addBookToShelf(int type, HashMap<String, String> bookData) { // albumId, player, albumName, pic
        int id = Integer.parseInt(bookData.get("albumId"));
        long bookId;
        BookItem bookItem = DBAdapter.getInstance().queryBookID(id, type);
        if (bookItem != null) {
            bookId = bookItem.mID;
        } else {
            bookItem = new BookItem();
            bookItem.mBookID = Integer.parseInt(bookData.get("albumId"));
            bookItem.mAuthor = bookData.get("player");
            bookItem.mName = bookData.get("albumName");
            bookItem.mType = type;
            bookItem.mPicUrl = bookData.get("pic");
            bookItem.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(bookItem.mPicUrl);
            bookItem.mFile = DownloadTaskRepository.getInstance().getPathProviderByType(type).getRootPath() + "fils/" + bookItem.mBookID;
            bookItem.mReadTime = System.currentTimeMillis();

            // The play position is copied only when the player's current chapter belongs to this
            // album and type, so the new row starts with that chapter's read position.
            ChapterBean current = VoicePlayer.getInstance().currentChapter;
            if (current != null && current.mBookId == bookItem.mBookID && current.mType == type) {
                bookItem.mReadPosition = current.getReadPosition();
            }
            bookId = DBAdapter.getInstance().insertBook(bookItem);
        }
        if (BookSHUtil.isTimeSort()) {
            DBAdapter.getInstance().pushBookToFirstOrder(bookId);
        }
    }

    public static boolean isBookOnShelf(int bookId, int type) {
        BookItem item = DBAdapter.getInstance().queryBookID(bookId, type);
        return item != null;
    }
}
