/*
 * Process-wide registry of head download tasks, keyed by each task's taskKey path, plus a cache of
 * parsed CartoonVolume headers keyed by file path. addHead registers a task and wires it to one
 * shared HeadEventHandler, and startHead runs it. Download results found elsewhere come back
 * through resolvePagePath or updateHead, which set the task's URL and then call onDownloadResult.
 * After any event a task reports, the handler calls removeHeadTask, so loaded, failed and
 * cancelled tasks all leave the map. Task-map work locks headTasks, while loadHead, getCachedHead
 * and clearCache lock headCache instead.
 */
package cartoon.cache;

import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHeadLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import app.download.ChapDownloadManager;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CartoonHeadManager {
    private static CartoonHeadManager instance;

    /**
     * Page ids whose head must be fetched even when the file already exists; HeadDownloadTask
     * checks this set before its file test and removes an id once its request is issued.
     */
    public Set<Integer> pendingIds = new HashSet<Integer>();
    private TaskEventListener listener;
    private ConcurrentHashMap<String, HeadDownloadTask> headTasks;
    private ConcurrentHashMap<String, CartoonVolume> headCache;
    /**
     * Maps a task item's bookId to its paintId; recordHead writes it and hasEnoughSpace reads it
     * as a threshold.
     */
    private LinkedHashMap<String, Integer> loadedSizes;
    /**
     * Path passed to the most recent startHead call, used by resumeCurrent.
     */
    private String currentBookId;

    private CartoonHeadManager() {
        this.listener = new HeadEventHandler(this);
        this.headTasks = new ConcurrentHashMap();
        this.headCache = new ConcurrentHashMap();
        this.loadedSizes = new LinkedHashMap();
    }

    public static CartoonHeadManager getInstance() {
        if (instance == null) {
            synchronized (CartoonHeadManager.class) {
                if (instance == null) {
                    instance = new CartoonHeadManager();
                }
            }
        }

        return instance;
    }

    public void addHead(HeadDownloadTask task) {
        String key = task.getPath();
        synchronized (headTasks) {
            // A duplicate key is ignored, so the first task registered for a path keeps the slot
            // and a later one never receives the callback.
            if (!headTasks.containsKey(key)) {
                LOG.I("LOG", " AddHead:" + task.item.paintId);
                task.setCallback(listener);
                headTasks.put(key, task);
            }
        }
    }

    public void startHead(String path) {
        synchronized (headTasks) {
            currentBookId = path;
            // Only a task already registered through addHead can start, but an unknown path still
            // becomes currentBookId.
            if (headTasks.containsKey(path)) {
                HeadDownloadTask task = headTasks.get(path);
                if (task != null) {
                    task.start();
                }
                LOG.I("LOG", " StartHead:" + task.item.paintId);
            }
        }
    }

    // 停止最近启动的头部任务
    public void resumeCurrent() {
        // Does nothing until a path has been started; otherwise that task is cancelled and removed
        // exactly as in stopHead.
        if(!StringUtil.isBlank(currentBookId))
            stopHead(currentBookId);
    }
    
    /**
     * Removes the task without taking the headTasks lock and without cancelling its transfer;
     * waiters are released with failure but no listener event is sent.
     */
    public void discardHead(String path) {
        HeadDownloadTask task = headTasks.remove(path);
        if (task != null)
            task.signalWait(false);
    }

    public void stopHead(String path) {
        synchronized (headTasks) {
            // cancel() reports EVENT_FAILED to the handler, which calls removeHeadTask again; this
            // re-entry works because the same thread already holds the headTasks monitor.
            HeadDownloadTask task = headTasks.remove(path);
            if (task != null)
                task.cancel();
        }
    }

    public void stopAll() {
        // Stop all tasks and clean up
        synchronized (headTasks) {
            // Tasks are not removed here directly; each cancel() reaches HeadEventHandler, whose
            // removeHeadTask takes them out while iteration continues over the concurrent map.
            for (Map.Entry<String, HeadDownloadTask> entry : headTasks.entrySet()) {
                entry.getValue().cancel();
            }
        }
        synchronized (headTasks) {
            headCache.clear();
        }
    }

    public void recordHead(String path) {
        synchronized (headTasks) {
            HeadDownloadTask task = headTasks.get(path);

            if (task != null) {
                loadedSizes.put(task.item.bookId, task.item.paintId);
            }
        }
    }

    public boolean hasEnoughSpace(String chapterId, int pageSize) {
        // minSize is the paintId recorded by recordHead for this chapter, or 0 if there is none.
        // The result is false only when minSize is nonzero and concurrency + minSize <= pageSize.
        // Example: concurrency 2, recorded 5, pageSize 8 gives 7 <= 8, so false; pageSize 6 gives
        // true, and no record gives true.
        int minSize = loadedSizes.containsKey(chapterId) ? loadedSizes.get(chapterId) : 0;

        return !(ChapDownloadManager.getInstance().getConcurrency() + minSize <= pageSize && minSize != 0);
    }

    public String resolvePagePath(String url, String chapterId, int pageIndex, boolean success) {
        String path = null;
        synchronized (headTasks) {
            // Matches on both chapter id (the item's bookId) and page index, and only the first
            // match is used. The task stays in the map. Returns that task's taskKey, or null when
            // no task matches.
            for (Map.Entry<String, HeadDownloadTask> entry : headTasks.entrySet()) {
                HeadDownloadTask task = entry.getValue();
                if (task.item.bookId.equals(chapterId) && task.item.paintId == pageIndex) {
                    task.setUrl(url);
                    task.onDownloadResult(success);
                    path = task.item.taskKey;
                    break;
                }
            }
        }
        return path;
    }

    public void updateHead(String path, String key, boolean downloadSuccess) {
        synchronized (headTasks) {
            // Unlike resolvePagePath, looks the task up by key and removes it before forwarding
            // path as its URL together with the result.
            HeadDownloadTask task = headTasks.remove(key);
            if (task != null) {
                task.setUrl(path);
                task.onDownloadResult(downloadSuccess);
            }
        }
    }

    public void clearCache() {
        synchronized (headCache) {
            headCache.clear();
        }
    }

    public CartoonVolume loadHead(String path) {
        CartoonVolume head = null;
        // Returns null for an empty path, a missing file or a parse failure; otherwise the volume
        // is parsed once and then served from headCache.
        if (StringUtil.isEmpty(path)) return head;
        synchronized (headCache) {
            head = headCache.get(path);
            if (head == null && FILE.isExist(path)) {
                try {
                    head = CartoonUtils.parseChapterHeader(cartcore.decodeHeader(path));
                    // A null parse result is turned into an exception so that the same catch
                    // deletes the file; a later call then finds no file and returns null without
                    // parsing again.
                    if (head == null)
                        throw new NullPointerException();
                    headCache.put(path, head);
                } catch (Exception e) {
                    FILE.delete(path);
                    LOG.I("CartoonHeadManager", "onParserCartoonHead()-->parse error");
                }
            }
        }
        return head;
    }

    public CartoonVolume getCachedHead(String path) {
        CartoonVolume head = null;
        if (StringUtil.isEmpty(path)) return head;
        synchronized (headCache) {
            head = headCache.get(path);
        }
        return head;
    }

    public void notifyHead(int bookId, CartoonHeadLoader.PageItem item, CartoonVolume head) {
        // The first argument becomes CartoonEvent.bookId; HeadEventHandler passes the item's
        // bookType here.
        CartoonEvent event = new CartoonEvent(bookId, item, head);
        APP.sendMessage(910017, event);
    }

    final void removeHeadTask(String key) {
        // Called by HeadEventHandler after every event, so a task leaves headTasks once it loads,
        // fails or is cancelled.
        synchronized (headTasks) {
            headTasks.remove(key);
        }
    }

}
