/*
 * Loads a cartoon's chapter list on its own thread, first from the local list file and then, when
 * needed, from the server. run parses and reports the local file. If that fails, or task.cancelled
 * is set, startDownload requests an update that starts after the last known chapter id and saves
 * it to a temp file, which onListDownloaded hands to mergeUpdatedList. The merge either replaces
 * the local list when the versions differ or prepends the known chapters, then renames the temp
 * file over the list path. The listener gets code 1 when a download starts, 3 for the local list,
 * 4 for a merged or replaced list and 2 when merging fails.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the chapter list information of a cartoon.
 * 加载漫画章节列表信息
 */
public class CartoonListLoader extends Thread {
    private CacheHttpChannel httpChannel;
    CartoonListCallback listener;
    private String listPath;
    private long timestamp;
    String tempListPath;
    /**
     * The parsed local list, or null when none could be read; its version and last chapter id
     * shape the update request.
     */
    CartoonBook book;
    ListTask task;

    /**
     * Entry point for CartoonHttpListener once the temp list has been downloaded.
     */
    static void onListDownloaded(CartoonListLoader loader, String str) {
        loader.mergeUpdatedList(str);
    }

    public CartoonListLoader(ListTask listTask) {
        super("---CartoonPaintListThread---");
        this.listPath = PATH.getPaintListPath(listTask.bookId);
        // Downloads land in this sibling file and replace listPath by rename only after they
        // parse.
        this.tempListPath = this.listPath + ".o";
        this.task = listTask;
    }

    public void setListener(CartoonListCallback cartoonListCallback) {
        this.listener = cartoonListCallback;
    }

    @Override
    public void run() {
        try {
            this.book = CartoonUtils.parseCartoonInfo(CartoonUtils.readFileToString(this.listPath));
            // An unreadable or chapterless list is treated like a missing one: the catch deletes
            // it so it is not parsed again.
            if (this.book == null || this.book.getChapterCount() == 0) {
                throw new NullPointerException("--List is NUll--");
            }
            this.timestamp = this.book.timestamp;
            this.listener.onCartoonResult(3, this.book, "");
        } catch (Exception e) {
            e.printStackTrace();
            FILE.deleteFileSafe(new File(this.listPath));
            this.book = null;
        } finally {
            // A task with cancelled set still downloads after the local list is reported;
            // otherwise a download starts only when no local list was loaded.
            if (this.task.cancelled) {
                startDownload();
                return;
            } else if (this.book == null) {
                startDownload();
                return;
            }
        }
    }

    /**
     * start to download the new chapter list of cartoon book.
     * 开始更新接口下载章节信息
     */
    private void startDownload() {
        this.listener.onCartoonResult(1, this.book, "");
        // Any earlier channel is cancelled and the stale temp file removed before a new download
        // writes to the same path.
        FILE.deleteFileSafe(new File(this.tempListPath));
        if (this.httpChannel != null) {
            this.httpChannel.cancel();
        }
        FILE.delete(this.tempListPath);
        this.httpChannel = new CacheHttpChannel();
        this.httpChannel.setListener(new CartoonHttpListener(this));
        this.httpChannel.download(buildListUrl(this.book), this.tempListPath);
    }

    private String buildListUrl(CartoonBook cartoonBook) {
        int i;
        String str2 = URL.URL_CARTOON_CHAPLIST_UPDATE;
        List<CartoonChapter> chapters = cartoonBook == null ? null : cartoonBook.getChapters();
        int i2 = cartoonBook == null ? 0 : cartoonBook.version;
        if (chapters == null || chapters.size() <= 0) {
            i = 1;
        } else {
            // sid starts after the last known chapter: a last id of 41 gives 42, and with no local
            // chapters sid is 1 and vs is 0.
            i = chapters.get(chapters.size() - 1).chapterId + 1;
        }
        String str3 = str2 + "&bid=" + this.task.bookId + "&sid=" + i + "&vs=" + i2;
        if (this.task.withTimestamp) {
            str3 = str3 + "&timestamp=" + DATE.getFixedTimeStamp();
        }
        return URL.appendURLParam(str3);
    }

    private void mergeUpdatedList(String str) {
        CartoonBook parsedBook;
        List<CartoonChapter> chapters;
        int oldVersion = this.book == null ? 0 : this.book.version;
        try {
            CartoonBook parseCartoonInfo = CartoonUtils.parseCartoonInfo(CartoonUtils.readFileToString(str));
            if (parseCartoonInfo == null) {
                throw new NullPointerException("--List is Null--");
            }
            // Keeps the timestamp of the local list, or 0 when none was loaded.
            parseCartoonInfo.timestamp = this.timestamp;
            // A different version replaces the local list outright, with no merge; a missing local
            // list counts as version 0.
            if (oldVersion != parseCartoonInfo.version) {
                FILE.rename(str, this.listPath);
                this.listener.onCartoonResult(4, parseCartoonInfo, "");
                return;
            }
            if (this.book == null) {
                parsedBook = null;
            } else {
                parsedBook = this.book;
            }
            if (parsedBook == null) {
                chapters = null;
            } else {
                chapters = parsedBook.getChapters();
            }
            if (!(chapters == null || chapters.isEmpty())) {
                // Known chapters go first, so local chapters 1 to 41 and downloaded chapters 42 to
                // 45 give 1 to 45 in order.
                parseCartoonInfo.insertChapters(0, chapters);
            }
            // The merged book is written back over the temp file, so the renamed list file holds
            // every chapter.
            FILE.writeFile(toJsonString(parseCartoonInfo).getBytes("UTF-8"), str);
            FILE.rename(str, this.listPath);
            this.listener.onCartoonResult(4, parseCartoonInfo, "");
        } catch (Exception e) {
            e.printStackTrace();
            FILE.deleteFileSafe(new File(this.tempListPath));
            // A silent task suppresses the failure report; the temp file is removed either way.
            if (!this.task.silent) {
                this.listener.onCartoonResult(2, this.book, "");
            }
        }
    }

    /**
     * Writes the book metadata under attr, the ids of free chapters under freecp, and each
     * chapter's id, name and size under chapters, in list order.
     */
    public static String toJsonString(CartoonBook cartoonBook) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        JSONArray jSONArray2 = new JSONArray();
        jSONObject2.put("bookId", cartoonBook.bookId);
        jSONObject2.put("totalcp", cartoonBook.totalChapters);
        jSONObject2.put("author", cartoonBook.author);
        jSONObject2.put("cs", cartoonBook.cs);
        jSONObject2.put("version", cartoonBook.version);
        jSONObject2.put("bookName", cartoonBook.bookName);
        jSONObject2.put("timestamp", cartoonBook.timestamp);
        int size = cartoonBook.getChapters().size();
        for (int i = 0; i < size; i++) {
            CartoonChapter cartoonChapter = cartoonBook.getChapters().get(i);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("id", cartoonChapter.chapterId);
            jSONObject3.put("chapterName", cartoonChapter.chapterName);
            jSONObject3.put("size", cartoonChapter.fileSize);
            if (cartoonChapter.free) {
                jSONArray.put(cartoonChapter.chapterId);
            }
            jSONArray2.put(jSONObject3);
        }
        jSONObject.put("attr", jSONObject2);
        jSONObject.put("freecp", jSONArray);
        jSONObject.put("chapters", jSONArray2);
        return jSONObject.toString();
    }

    public static class ListTask {
        public String bookId;
        public boolean cancelled;
        public boolean silent;
        public boolean withTimestamp;

        /**
         * withTimestamp defaults to false.
         */
        public ListTask(boolean cancelled, boolean silent, String bookId) {
            this(cancelled, silent, false, bookId);
        }

        public ListTask(boolean cancelled, boolean silent, boolean withTimestamp, String bookId) {
            this.cancelled = cancelled;
            this.silent = silent;
            this.withTimestamp = withTimestamp;
            this.bookId = bookId;
        }
    }
}
