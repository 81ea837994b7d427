/*
 * Downloads single chapters through one shared instance, where the concurrency setting and a CDN
 * flag decide how each request is served. A request is sent to ChapTaskManager, run here as a
 * ChapterDownloadTask with an AssetSaveManager session of kind 7, or parked in an
 * insertion-ordered pending map once the running-task count reaches the base limit.
 * ChapterSuccessTask and ChapterFailTask call back on the app handler to cancel, remove or advance
 * these tasks. The public methods are synchronized on the instance, so the pending map and the
 * task list change under one lock.
 */
package app.download;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.fee.AssetSaveManager;
import download.DownloadManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChapDownloadManager extends DownloadManager {

    public static final int MAX_CONCURRENT = 5;

    private static ChapDownloadManager instance;

    /**
     * Set to 1 in the constructor. setConcurrency caps it at MAX_CONCURRENT, and a value of 0
     * clears all tasks.
     */
    public int concurrency = 0;

    private boolean cdnEnabled = false;
    /**
     * LinkedHashMap keeps request order, so runNext always picks the oldest pending chapter first.
     */
    private Map<String, ChapterDownloadTask> pendingTasks = new LinkedHashMap<String, ChapterDownloadTask>();

    private ChapDownloadManager() {
        concurrency = 1;
        cdnEnabled = false;
        initTasks();
    }

    public static ChapDownloadManager getInstance() {
        synchronized (ChapDownloadManager.class) {
            if (instance == null) {
                instance = new ChapDownloadManager();
            } else {
                return instance;
            }

            return instance;
        }
    }

    public synchronized void updateCdn(int bookID) {
        // Refreshed per book; true when AssetSaveManager reports auto-ordering for that book.
        cdnEnabled = AssetSaveManager.isBookAutoOrder(bookID);
    }

    public synchronized boolean isCdnEnabled() {
        return cdnEnabled;
    }

    /***
     * 请求下载章节，返回章节路径
     */
    public synchronized String downloadChapter(int bookId, int chapterId) {
        String chapPath = PATH.getChapPathName(bookId, chapterId);// 获取每一章的存储路径
        // A chapter that ChapTaskManager is already fetching is left alone. Otherwise any pending
        // request there for this path is dropped before a route is chosen.
        if (!ChapTaskManager.getInstance().hasTask(chapPath)) {
            ChapTaskManager.getInstance().removePendingTask(chapPath);
            // With CDN off and concurrency 0, this manager does not download; the chapter is
            // requested through ChapTaskManager instead.
            if (!this.cdnEnabled && this.concurrency == 0) {
                ChapTaskManager.getInstance().requestChapter(bookId, chapterId, 1);
            } else if (!FILE.isExist(chapPath) && !this.hasTask(chapPath)) {
                // At the limit, the chapter is parked once in pendingTasks with an empty URL, to
                // be started later by runNext or by a repeat request.
                if (this.getTaskCount() >= this.getMaxConcurrent()) {
                    if (!this.pendingTasks.containsKey(chapPath)) {
                        ChapterDownloadTask task = new ChapterDownloadTask();
                        if (!FILE.isExist(chapPath)) {
                            task.setup(bookId, chapterId, "", chapPath);
                            this.pendingTasks.put(chapPath, task);
                        }
                    }
                } else if (this.pendingTasks.containsKey(chapPath)) {
                    ChapterDownloadTask pendingTask = this.pendingTasks.remove(chapPath);
                    if (pendingTask != null) {
                        int pendingBookId = pendingTask.getBookId();
                        int pendingChapterId = pendingTask.getChapterId();
                        this.addTask(pendingTask);
                        AssetSaveManager.getInstance().openSession(ChapTaskManager.getInstance().buildChapUrl(pendingBookId, pendingChapterId), chapPath, 7);
                    }
                } else {
                    // The session is opened only when enqueueChapter actually added a task.
                    if (this.enqueueChapter(bookId, chapterId, "", null)) {
                        AssetSaveManager.getInstance().openSession(ChapTaskManager.getInstance().buildChapUrl(bookId, chapterId), chapPath, 7);
                    }
                }
            }
        }
        return chapPath;
    }

    public synchronized void setConcurrency(int concurrency) {
        // Example: setConcurrency(0) cancels everything and stores 0, setConcurrency(9) stores 5,
        // and negative values are kept as given.
        this.concurrency = concurrency;
        if (this.concurrency == 0) {
            this.clearAll();
        }
        if (this.concurrency > MAX_CONCURRENT) {
            this.concurrency = MAX_CONCURRENT;
        }
    }

    public synchronized int getConcurrency() {
        return this.concurrency;
    }

    /**
     * Starts the oldest pending chapter when a slot is free, and the entry stays in pendingTasks
     * until removeTask or cancelTask takes it out. An auto-ordered book is downloaded here with a
     * kind-7 session. Otherwise, or when enqueueChapter adds nothing, the chapter goes to
     * ChapTaskManager.
     */
    public synchronized void runNext() {
        if (!this.pendingTasks.isEmpty()) {
            if (this.getTaskCount() >= this.getMaxConcurrent()) {
                LOG.I("chap", "runing count:" + this.getTaskCount());
            } else {
                String path = this.pendingTasks.keySet().iterator().next();
                ChapterDownloadTask task = this.pendingTasks.get(path);
                if (task != null) {
                    // Skipped when a task for the same file is already running.
                    if (!this.hasTask(task.mDownloadInfo.filePath)) {
                        int bookId = task.getBookId();
                        int chapterId = task.getChapterId();
                        if (AssetSaveManager.isBookAutoOrder(bookId) && this.enqueueChapter(bookId, chapterId, "", null)) {
                            AssetSaveManager.getInstance().openSession(ChapTaskManager.getInstance().buildChapUrl(bookId, chapterId), path, 7);
                        } else {
                            ChapTaskManager.getInstance().requestChapter(bookId, chapterId, 1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized void removeTask(String path) { // 从任务队列移除一个章节
        super.removeTask(path);
        if (this.pendingTasks.containsKey(path)) {
            this.pendingTasks.remove(path);
        }
    }

    /**
     * Returns true only when the chapter file is absent and a new task was added for its path. An
     * existing file or an existing task on that path yields false.
     */
    private boolean enqueueChapter(int bookId, int chapterId, String url, String extra) {
        boolean enqueued = false;
        String path = PATH.getChapPathName(bookId, chapterId);
        if (!FILE.isExist(path)) {
            ChapterDownloadTask chapterDownloadTask = new ChapterDownloadTask();
            chapterDownloadTask.setup(bookId, chapterId, url, path);
            if (!this.hasTask(path)) {
                if (this.addTask(chapterDownloadTask)) {
                    enqueued = true;
                }
            }
        }
        return enqueued;
    }

    @Override
    public synchronized void cancelTask(String path) {
        super.cancelTask(path);
        if (this.pendingTasks.containsKey(path)) {
            this.pendingTasks.remove(path);
        }
    }

    /**
     * Empties the pending map first, then cancels every task known to the base manager.
     */
    public synchronized void clearAll() {
        this.pendingTasks.clear();
        super.cancelAllTasks();
    }
}
