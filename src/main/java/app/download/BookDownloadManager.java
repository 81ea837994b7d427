/*
 * Manages whole-book downloads as a single shared instance that lets one book download at a time
 * and puts later starts into the waiting state. On creation it rebuilds its task list from stored
 * book rows still marked as downloading. Online serial EPUB rows (type 24) go to the read-order
 * task manager's read config; every other row is added here as an Ebk3DownloadTask. New tasks
 * either start at once or, when a fee URL is given, are handed to AssetSaveManager first. Task
 * info lookups and status toggles consult both this manager and the read config.
 */
package app.download;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import app.fee.AssetSaveManager;
import app.valvivio.ValviVioTask;
import app.eltetro.ReadOrderTaskManager;
import download.DownloadInfo2;
import download.DownloadManager;
import download.DownloadTask;

import java.util.HashMap;

public class BookDownloadManager extends DownloadManager {

    public static final int TYPE_NONE = 0;

    private final static int TYPE_BOOK = 1;
    private static BookDownloadManager instance = null;
    private boolean syncing = false;

    private BookDownloadManager() {
        initTasks();
    }

    /**
     * Creates the instance lazily under the class lock, so the first caller also runs initTasks
     * and its database reads on its own thread; both branches return the same field.
     */
    public static BookDownloadManager getInstance() {
        synchronized (BookDownloadManager.class) {
            if (instance == null) {
                instance = new BookDownloadManager();
            } else {
                return instance;
            }

            return instance;
        }
    }

    // 最大同时下载任务数
    @Override
    public int getMaxConcurrent() {

        // Only one book downloads at a time; startTaskWithUrl compares getDownloadingCount against
        // this value.
        return 1;
    }

    @Override
    public void initTasks() {
        super.initTasks();
        // Every row whose downstatus is not 0 is restored, most recently read first, so tasks are
        // added in descending readlasttime order.
        Cursor cursor = DBAdapter.getInstance().queryBooks("downstatus <> 0", "readlasttime desc", null);
        int num = 0;
        if (cursor != null) {
            num = cursor.getCount();
        }

        // A null cursor leaves num at 0, so it also ends here; Util.close is given the possibly
        // null cursor.
        if (num <= 0) {
            Util.close(cursor);
            return;
        }
        cursor.moveToFirst();

        for (int i = 0; i < num; i++) {
            int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String url = cursor.getString(cursor.getColumnIndex("downurl"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            int totalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // Restored tasks carry getDRMAuth=false; the four resource fields are added only when
            // a catalog item row exists for the book.
            hashMap.put("getDRMAuth", false);
            Cursor itemCursor = null;
            try {
                // The book row's _id keys the catalog item lookup; an exception is printed and the
                // task is still restored, just without resource fields.
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                itemCursor = DBAdapter.getInstance().queryCatalogItemById(id);
                if (itemCursor != null && itemCursor.moveToFirst()) {
                    String resourceName = itemCursor.getString(itemCursor.getColumnIndex("resource_name"));
                    int resourceId = itemCursor.getInt(itemCursor.getColumnIndex("resource_id"));
                    int resourceType = itemCursor.getInt(itemCursor.getColumnIndex("resource_type"));
                    int resourceVersion = itemCursor.getInt(itemCursor.getColumnIndex("resource_version"));

                    hashMap.put("resourceName", resourceName);
                    hashMap.put("resourceId", resourceId);
                    hashMap.put("resourceType", resourceType);
                    hashMap.put("resourceVersion", resourceVersion);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the per-row cursor is released even when a column read
                // throws.
                Util.close(itemCursor);
            }

            // Type 24 rows become ValviVioTask objects owned by the read config, not by this
            // manager; both branches set downloadType 2, and neither starts the task.
            if (type == 24) {
                //在线epub连载书籍
                ValviVioTask task = new ValviVioTask(false);
                task.init(URL.appendURLParam(url), path, totalSize, true);
                task.mDownloadInfo.downloadType = 2;
                ReadOrderTaskManager.getInstance().getReadConfig().addTask(task);
            } else {
                addTaskWithType(bookId, url, path, totalSize, 2, hashMap);
            }

            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Falls back to the read config when this manager has no info for the url. It also prefers the
     * read config when that config holds a task for the url with downloadType 1.
     */
    @Override
    public DownloadInfo2 getTaskInfo(String url) {
        DownloadInfo2 downloadInfo2 = super.getTaskInfo(url);
        DownloadTask downloadTask = ReadOrderTaskManager.getInstance().getReadConfig().getTask(url);
        if (downloadInfo2 == null || (downloadTask != null && downloadTask.mDownloadInfo.downloadType == 1)) {
            downloadInfo2 = ReadOrderTaskManager.getInstance().getReadConfig().getTaskInfo(url);
        }
        return downloadInfo2;
    }

    @Override
    public void startTask(String url) {
        startTaskWithUrl(url, null);
    }

    @Override
    public void startTaskWithUrl(String url, String newUrl) {
        // With the limit of 1, a start made while a book is downloading only records the new URL,
        // when it is non-empty, and marks the task as waiting.
        if (getDownloadingCount() >= getMaxConcurrent()) {
            if (newUrl != null && newUrl.length() > 0)
                setTaskUrl(url, newUrl);
            waitTask(url);
        } else {
            super.startTaskWithUrl(url, newUrl);
        }
    }

    // 加入下载任务
    public String addBookTask(int bookId, String path, int totalSize, String feeUrl, String url, HashMap<String, Object> params) {
        // A path that already has a task is left untouched and returned. With a fee URL, the task
        // is added but not saved or started here; an AssetSaveManager session of kind 1 is opened
        // for the fee URL and path instead. Without one, the task is saved and then started,
        // queued behind any running book.
        if (!this.hasTask(path)) {
            // Tasks added this way get downloadType TYPE_NONE (0), while restored tasks and
            // addTaskFull tasks use 2.
            this.addTaskWithMap(bookId, url, path, totalSize, params);
            if(feeUrl != null && feeUrl.length() > 0) {
                AssetSaveManager.getInstance().openSession(URL.appendURLParam(feeUrl), path, 1);
            } else {
                saveTask(path);
                startTask(path);
            }
        }
        return path;
    }

    /**
     * Same as addTaskFull with the sync-book flag off and no cloud temp path.
     */
    public String addTaskSimple(int bookId, String path, int totalSize, String url, boolean autoStart, HashMap<String, Object> params) {
        return this.addTaskFull(bookId, path, totalSize, url, autoStart, params, false, null);
    }

    // 添加下载任务
    public String addTaskFull(int bookId, String path, int totalSize, String url, boolean autoStart, HashMap<String,Object> params, boolean isSyncBook, String cloudTmpPath) {
        // Duplicate paths are ignored. The task is saved before any start. A sync book is started
        // through the base class startTask rather than this class's queuing override; other books
        // start only when autoStart is true.
        if(!this.hasTask(path)) {
            this.createAndAddTask(bookId,url,path,totalSize,2,params,isSyncBook,cloudTmpPath);
            this.saveTask(path);
            if(isSyncBook) {
                super.startTask(path);
            } else if(autoStart) {
                this.startTask(path);
            }
        }

        return path;
    }

    public String getChapterFeeUrl(int chapterId) {
        // Example: chapterId 42 yields URL_CHAP_FEE followed by "42&rt=3", which is then passed
        // through URL.appendURLParam.
        return URL.appendURLParam(URL.URL_CHAP_FEE + chapterId + "&rt=3");
    }

    public static void showProgress(String title, String message) {
        // The dialog title always comes from DownloadMessages.progressTitle; cancelling it reaches
        // BookCancelListener with the task path.
        APP.showProgressDialog(DownloadMessages.progressTitle, new BookCancelListener(), message);
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * Replaces whatever task is registered under url with the given task, removing the old entry
     * before adding the new one.
     */
    protected void onTaskStarted(String url, String path, DownloadTask task) {
        this.removeTask(url);
        this.addTask(task);
    }

    private String addTaskWithMap(int bookId, String url, String path, int totalSize, HashMap<String, Object> params) {
        return this.addTaskWithType(bookId, url, path, totalSize, TYPE_NONE, params);
    }

    private String addTaskWithType(int bookId, String url, String path, int totalSize, int downloadType, HashMap<String, Object> params) {
        return this.createAndAddTask(bookId, url, path, totalSize, downloadType, params, false, null);
    }

    private String createAndAddTask(int bookId, String url, String path, int totalSize, int downloadType, HashMap<String, Object> params, boolean mIsDownloadSyncBook, String mCloudTmpPath) {

        // Every task this manager creates is an Ebk3DownloadTask. The sync flag and cloud temp
        // path are set before initWithParams, and downloadType is set after it.
        Ebk3DownloadTask task = new Ebk3DownloadTask();
        task.mIsDownloadSyncBook = mIsDownloadSyncBook;
        task.mCloudTmpPath = mCloudTmpPath;
        task.initWithParams(bookId, url, path, totalSize, params);
        task.mDownloadInfo.downloadType = downloadType;
        addTask(task);
        return path;
    }

    @Override
    public void toggleTaskStatus(String path) {
        // Toggles the path in both this manager and the read config, because type 24 books live
        // only in the read config.
        super.toggleTaskStatus(path);
        ReadOrderTaskManager.getInstance().getReadConfig().toggleTaskStatus(path);
    }

}
