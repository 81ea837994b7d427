/*
 * Loads chapter head data for cartoon pages on one background thread. addTask wraps each request
 * in a PageItem, records it in pendingTasks by taskKey so a key already in flight is queued once,
 * and adds it to a priority queue. The worker takes items one at a time. If a head file is already
 * on disk, it is parsed and sent as an app message. If CartoonHeadManager already holds a volume,
 * it is passed to notifyHead. Otherwise a download starts and the worker blocks on the shared lock
 * until it finishes. Each taken item is then dropped from pendingTasks, and shutdown sets the stop
 * flag and wakes the worker.
 */
package com.torbedor.iReader.cartoon;

import cartoon.cache.PageTask.WaitState;
import cartoon.cache.CartoonEvent;
import cartoon.cache.CartoonHeadManager;
import cartoon.cache.HeadDownloadTask;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import app.fee.AssetSaveManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class CartoonHeadLoader {
    /**
     * Static, so every loader and every download task shares one wait state; the worker resets it
     * before each item and waits on it while a download runs.
     */
    private static final WaitState lock = new WaitState();
    /**
     * Items queued or being worked on, keyed by taskKey; every access synchronizes on the map
     * itself so the check-then-put steps stay atomic.
     */
    private final ConcurrentHashMap<String, PageItem> pendingTasks;
    private final PriorityBlockingQueue<PageItem> taskQueue;
    private final HeadWorkThread workerThread;
    /**
     * Set only by shutdown; the worker checks it before taking an item, after finishing one and
     * when interrupted.
     */
    private boolean stopped;

    public static class PageItem implements Comparable {
        public String bookId;
        public int paintId;
        public int pageNumber;
        public String filePath;
        public String decryptKey;
        public int bookType;
        public String taskKey;
        private long lastUpdateTime;

        public PageItem(String bookId, int paintId, int pageNumber, String filePath, int bookType, String taskKey) {
            this.bookId = bookId;
            this.paintId = paintId;
            this.pageNumber = pageNumber;
            this.filePath = filePath;
            // bookId must be empty or a decimal integer, since anything else makes
            // Integer.parseInt throw NumberFormatException out of the constructor.
            this.decryptKey = StringUtil.isEmpty(bookId) ? "" : DrmFilePaths.getDrmPartFilePath(Integer.parseInt(bookId), paintId);
            this.bookType = bookType;
            this.taskKey = taskKey;
            touch();
        }

        /**
         * Returns 1 when the other item should be taken first: only it has a cartoon type, or it
         * is newer. Returns -1 in the reverse case and 0 on a tie; the queue hands out the
         * smallest item first.
         */
        public int shouldReplace(PageItem other) {
            boolean otherCartoon = CartoonUtils.isCartoonType(other.bookType);
            if (otherCartoon != CartoonUtils.isCartoonType(this.bookType)) {
                return otherCartoon ? 1 : -1;
            }
            // Example: this touched at 1000 ms and other at 1500 ms gives 1, so other sorts
            // smaller and is taken first, meaning newest first among items of the same kind.
            if (other.lastUpdateTime != this.lastUpdateTime) {
                return other.lastUpdateTime > this.lastUpdateTime ? 1 : -1;
            }
            return 0;
        }

        private void touch() {
            this.lastUpdateTime = System.currentTimeMillis();
        }

        @Override
        public int compareTo(Object another) {
            return shouldReplace((PageItem) another);
        }
    }

    private class HeadWorkThread extends Thread {
        private HeadWorkThread() {
            super("---Cartoon HeadWork Thread");
        }

        @Override
        public void run() {
            PageItem task = null;
            while (true) {
                try {
                    if (stopped) {
                        return;
                    }
                    task = taskQueue.take();
                    // Cleared for each item so a finished flag left by the previous download
                    // cannot let this item skip its wait.
                    lock.reset();
                    if (task == null) {
                        continue;
                    }
                    // An empty bookId with paintId 0 is the shutdown sentinel; it does no work and
                    // falls through to the stop check.
                    if (!(StringUtil.isEmpty(task.bookId) && task.paintId == 0)) {
                        PATH.getCartoonPaintHeadPath(task.bookId, String.valueOf(task.paintId));
                        boolean isPending = CartoonHeadManager.getInstance().pendingIds.contains(task.paintId);
                        // The file on disk is used only when the manager has no pending download
                        // for this paintId; otherwise the item goes through the download branch
                        // and waits.
                        if (FILE.isExist(task.filePath) && !isPending) {
                            sendResult(task);
                            continue;
                        }
                        HeadDownloadTask dlTask = new HeadDownloadTask(URL.appendURLParam(buildFeeUrl(task.bookId, task.paintId)), task);
                        CartoonVolume volume = CartoonHeadManager.getInstance().loadHead(task.taskKey);
                        // A missing volume or a pending paintId starts a download that carries the
                        // shared wait state; a volume already loaded is handed over directly
                        // without waiting.
                        if (volume == null || isPending) {
                            dlTask.setWaitState(lock);
                            CartoonHeadManager.getInstance().addHead(dlTask);
                            CartoonHeadManager.getInstance().startHead(task.taskKey);
                            // Block until the head download reports completion.
                            synchronized (lock) {
                                // finished is tested while holding the lock so a download that
                                // completes before wait() is reached is not missed; shutdown's
                                // notifyAll also ends this wait.
                                if (!lock.finished) {
                                    lock.wait();
                                }
                            }
                        } else {
                            CartoonHeadManager.getInstance().notifyHead(task.bookType, task, volume);
                        }
                    }
                    if (stopped) {
                        return;
                    }
                } catch (InterruptedException e) {
                    if (stopped) {
                        return;
                    }
                } finally {
                    // Runs for each taken item, the sentinel included, so the same key can be
                    // queued again by a later addTask.
                    if (task != null) {
                        removeTask(task.taskKey);
                    }
                }
            }
        }

        private void sendResult(PageItem task) {
            // The header is read from task.filePath and parsed before the event is posted.
            APP.sendMessage(910012, new CartoonEvent(task.bookType, task, CartoonUtils.parseChapterHeader(cartcore.getEpubHeader(task.filePath))));
        }
    }

    CartoonHeadLoader() {
        stopped = false;
        pendingTasks = new ConcurrentHashMap();
        taskQueue = new PriorityBlockingQueue();
        workerThread = new HeadWorkThread();
        workerThread.start();
    }

    public void shutdown() {
        stopped = true;
        try {
            // Releases the worker if it is blocked waiting for a download.
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
        }
        // Wakes the worker thread blocked on the queue.
        enqueue(new PageItem("", 0, 0, "", -1, ""));
        clearTasks();
    }

    private void clearTasks() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }

    protected void addTask(String filePath, String taskKey, String bookId, int paintId, int pageNumber, int bookType) {
        enqueue(new PageItem(bookId, paintId, pageNumber, filePath, bookType, taskKey));
    }

    private void enqueue(PageItem item) {
        synchronized (this.pendingTasks) {
            // A duplicate key is not queued again. The existing item only takes the new bookType
            // when that type is a cartoon type and differs, and then gets a fresh timestamp; these
            // fields change in place on the item already in the queue.
            if (this.pendingTasks.containsKey(item.taskKey)) {
                PageItem existing = this.pendingTasks.get(item.taskKey);
                if (item.bookType != existing.bookType && CartoonUtils.isCartoonType(item.bookType)) {
                    existing.bookType = item.bookType;
                    existing.touch();
                }
            } else if (registerTask(item)) {
                this.taskQueue.add(item);
            }
        }
    }

    /**
     * Returns false if the key is already present; the nested synchronized on the same map is
     * allowed because Java monitors are reentrant.
     */
    private boolean registerTask(PageItem item) {
        boolean isNewTask;
        synchronized (this.pendingTasks) {
            if (this.pendingTasks.containsKey(item.taskKey)) {
                isNewTask = false;
            } else {
                LOG.I("LOG", "PaintId:" + item.paintId + " Path:" + item.taskKey);
                this.pendingTasks.put(item.taskKey, item);
                isNewTask = true;
            }
        }
        return isNewTask;
    }

    private void removeTask(String taskKey) {
        synchronized (this.pendingTasks) {
            if (this.pendingTasks.containsKey(taskKey)) {
                this.pendingTasks.remove(taskKey);
            }
        }
    }

    /**
     * Example: bookId "42" and paintId 7 give URL_CHAP_FEE followed by 42&cp=7&rt=3 and then the
     * pay parameters; the caller then passes the result through URL.appendURLParam.
     */
    private String buildFeeUrl(String bookId, int paintId) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL.URL_CHAP_FEE).append(bookId);
        sb.append("&cp=").append(paintId);
        sb.append("&rt=").append(3);
        sb.append(AssetSaveManager.getInstance().buildPayParams());
        return sb.toString();
    }
}
