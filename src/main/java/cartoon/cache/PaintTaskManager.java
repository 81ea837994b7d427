/*
 * Keeps one TaskQueue per book id in an insertion-ordered map and routes each request to it as a
 * typed TaskMessage through dispatchTask, which creates the queue on first use. Message types 2, 7
 * and 17 pass a network gate first. Unless mobile data was already allowed, anything but Wi-Fi
 * defers them until the dialog from runAfterWifiCheck reports footer event 11. PaintTask calls the
 * four send methods to broadcast its state as app messages carrying an ImageItem. Most map access
 * is locked on the map itself inside the manager's monitor, and the dialog callbacks run on the
 * application handler before re-entering through the synchronized methods.
 */
package cartoon.cache;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

import android.content.DialogInterface;

import download.DownloadInfo2;
import threadpool.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaintTaskManager {
    /**
     * Set to true only by runAfterWifiCheck and never reset in this class; once true, dispatchTask
     * and resumeAll skip the Wi-Fi dialog.
     */
    public static boolean mobileDataAllowed = false;
    /**
     * Keyed by book id, which callers also pass under the name bookPath. Insertion order decides
     * iteration in the bulk methods and which queue stopFirst inspects.
     */
    private final LinkedHashMap<String, TaskQueue> tasks = new LinkedHashMap();

    private static PaintTaskManager instance;
    private PaintTaskManager() {

    }
    /**
     * The instance is created lazily on the first call.
     */
    public static PaintTaskManager getInstance() {
        if (instance == null) {
            synchronized (PaintTaskManager.class) {
                if (instance == null) {
                    instance = new PaintTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * After removal the queue is stopped; an unknown key changes nothing.
     */
    public synchronized void removeTask(String bookPath) {
        synchronized (this.tasks) {
            TaskQueue taskQueue = this.tasks.remove(bookPath);
            if (taskQueue != null) {
                taskQueue.stop();
            }
        }
    }

    /**
     * fileName becomes the PaintTask head name and url the head job URL, so the downloader starts
     * with no URL and needs a head first.
     */
    public synchronized PaintTask createTask(String bookPath, int paintId, String fileName, String url) {
        return new PaintTask(bookPath, paintId, fileName, url);
    }

    /**
     * The url is downloaded directly, with no head job.
     */
    public synchronized PaintTask createTask(String bookPath, int paintId, String url) {
        return new PaintTask(bookPath, paintId, url);
    }

    public synchronized void addTasks(String bookId, ArrayList<PaintTask> tasks, int taskId) {
        queueTasks(bookId, tasks, taskId);
    }

    /**
     * Returns null when the book has no queue; otherwise returns what the queue exposes as visible
     * tasks.
     */
    public synchronized ArrayList<PaintTask> getTasks(String bookId) {
        ArrayList<PaintTask> tasks;
        synchronized (this.tasks) {
            if (this.tasks.containsKey(bookId)) {
                TaskQueue queue = this.tasks.get(bookId);
                tasks = queue == null ? null : queue.getVisibleTasks();
            } else {
                tasks = null;
            }
        }
        return tasks;
    }

    public synchronized ArrayList<PaintTask> getAllTasks() {
        ArrayList<PaintTask> allTasks = new ArrayList();
        synchronized (this.tasks) {
            for (Map.Entry<String, TaskQueue> entry : this.tasks.entrySet()) {
                TaskQueue queue = entry.getValue();
                if (!(queue == null || queue.getVisibleTasks() == null)) {
                    allTasks.addAll(queue.getVisibleTasks());
                }
            }
        }
        // Tasks from all books are merged and then sorted with CartoonUtils.sortChapters, so map
        // order does not decide the result order.
        CartoonUtils.sortChapters(allTasks);
        return allTasks;
    }

    public synchronized int getTaskCount() {
        int i = 0;
        synchronized (this.tasks) {
            for (Map.Entry<String, TaskQueue> entry : this.tasks.entrySet()) {
                TaskQueue queue = entry.getValue();
                if (!(queue == null || queue.getVisibleTasks() == null)) {
                    // Example: one queue with 2 loading and 3 waiting plus another with 1 loading
                    // and 0 waiting gives 6.
                    i = ((queue.countLoading() + i) + queue.countWaiting());
                }
            }
        }
        return i;
    }

    public synchronized boolean hasPaint(String bid, int cid) {
        boolean z = false;
        synchronized (this.tasks) {
            // False when the book has no queue.
            if (this.tasks.containsKey(bid)) {
                TaskQueue task = this.tasks.get(bid);
                if (task != null) {
                    z = task.hasTask(cid);
                }
            }
        }
        return z;
    }

    public synchronized void addPaintList(String bookId, ArrayList<PaintTask> tasks) {
        TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
        message.type = 8;
        message.tasks = tasks;
        // Unlike addTasks, this dispatches even for an empty list or an empty book id.
        dispatchTask(bookId, message);
    }

    public synchronized void pauseTasks(String bookId) {
        TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
        message.type = 2;
        // Type 2 passes the network gate, so on a non-Wi-Fi network this can wait for the dialog.
        dispatchTask(bookId, message);
    }

    public synchronized void waitTasks(String bookPath) {
        TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
        message.type = 3;
        dispatchTask(bookPath, message);
    }

    public synchronized void downloadPaint(String bookId, int paintId) {
        TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
        message.type = 7;
        message.taskId = paintId;
        // Type 7 passes the network gate as well.
        dispatchTask(bookId, message);
    }

    public synchronized void cancelPaint(String bookId, int paintId) {
        TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
        message.type = 4;
        message.taskId = paintId;
        dispatchTask(bookId, message);
    }

    public synchronized void startTask(String bookPath) {
        synchronized (this.tasks) {
            // Goes straight to the queue without dispatchTask, so no network check applies; an
            // unknown book or a null visible list does nothing.
            if (this.tasks.containsKey(bookPath)) {
                TaskQueue tasks = this.tasks.get(bookPath);
                if (!(tasks == null || tasks.getVisibleTasks() == null)) {
                    tasks.startFirstWaiting();
                }
            }
        }
    }

    public synchronized int getPaintCount(String bookId) {
        int i;
        synchronized (this.tasks) {
            // Returns 0 for an unknown book.
            i = this.tasks.containsKey(bookId) ? this.tasks.get(bookId).countActive() : 0;
        }
        return i;
    }

    /**
     * 返回下载任务详情
     */
    public synchronized DownloadInfo2 getPaintInfo(String bookId, int paintId) {
        DownloadInfo2 task = null;
        // Null for a null or empty book id or for a book with no queue.
        if (!(bookId == null || bookId.equals(""))) {
            if (this.tasks.containsKey(bookId)) {
                task = this.tasks.get(bookId).getTask(paintId);
            }
        }
        return task;
    }

    public synchronized void stopTask(final String str) {
        TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
        message.type = 5;
        dispatchTask(str, message);
    }

    public synchronized void updateStatus(ImageItem imageItem) {
        if (imageItem != null) {
            TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
            message.type = 9;
            // The item's name serves as the book id and its index as the task id.
            message.taskId = imageItem.index;
            dispatchTask(imageItem.name, message);
        }
    }

    public synchronized void notifyFinished(ImageItem imageItem) {
        if (imageItem != null) {
            TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
            message.type = 17;
            // Sends the same type 17 message as finishTask, but without finishTask's empty-string
            // check.
            dispatchTask(imageItem.name, message);
        }
    }

    public synchronized void finishTask(final String str) {
        if (!StringUtil.isEmpty(str)) {
            TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
            message.type = 17;
            dispatchTask(str, message);
        }
    }

    protected void sendPaintStarted(PaintTask task) {
        // The four send methods differ only in the message code, and each builds a new ImageItem
        // from the task's book id, paint id and download info.
        APP.sendMessage(910004, new ImageItem(task.bookId, task.paintId, task.getDownloadInfo()));
    }

    protected void sendPaintFailed(PaintTask task) {
        APP.sendMessage(910006, new ImageItem(task.bookId, task.paintId, task.getDownloadInfo()));
    }

    protected void sendPaintDownloading(PaintTask task) {
        APP.sendMessage(910003, new ImageItem(task.bookId, task.paintId, task.getDownloadInfo()));
    }

    protected void sendPaintFinished(PaintTask task) {
        APP.sendMessage(910005, new ImageItem(task.bookId, task.paintId, task.getDownloadInfo()));
    }

    private void queueTasks(String bookId, ArrayList<PaintTask> tasks, int index) {
        // A null or empty book id or an empty or null list is dropped silently; otherwise a type 1
        // message carrying the list and index reaches the queue.
        if (!(bookId == null || bookId.equals(""))) {
            int size = tasks == null ? 0 : tasks.size();
            if (size != 0) {
                TaskQueue.TaskMessage message = new TaskQueue.TaskMessage();
                message.type = 1;
                message.tasks = tasks;
                message.index = index;
                dispatchTask(bookId, message);
            }
        }
    }

    private void dispatchTask(final String bookId, final TaskQueue.TaskMessage message) {
        if (message != null) {
            // Only types 2, 7 and 17 are gated. With no network a toast is shown, and since -1 is
            // not 3, the message is still deferred to the dialog. Example: type 7 on mobile data
            // with mobileDataAllowed false waits for the dialog, while on Wi-Fi it goes through at
            // once.
            switch (message.type) {
                case 2:
                case 7:
                case 17:
                    if (!mobileDataAllowed) {
                        // -1: no network, 3: Wi-Fi
                        int netType = Device.getNetType();
                        if (netType == -1) {
                            APP.showToast(R.string.reminder_update_fail);
                        }
                        if (netType != 3) {
                            runAfterWifiCheck(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry re-enters dispatchTask after mobileDataAllowed has
                                    // been set to true, so the gate is skipped this time.
                                    dispatchTask(bookId, message);
                                }
                            });
                            return;
                        }
                    }
                    break;
            }
            synchronized (this.tasks) {
                // A queue is created on demand, so any message, including pause or cancel, creates
                // an empty queue for an unknown book.
                if (!this.tasks.containsKey(bookId)) {
                    this.tasks.put(bookId, new TaskQueue(bookId));
                }
                TaskQueue queue = this.tasks.get(bookId);
                if (queue != null) {
                    queue.handleMessage(message);
                }
            }
        }
    }

    public void resumeAll() {
        // Every branch that proceeds ends in pauseAll. No network only shows a toast, Wi-Fi or
        // already-allowed mobile data calls it at once, and other networks call it after dialog
        // event 11.
        int netType = Device.getNetType();
        if (netType == -1) {
            APP.showToast(R.string.reminder_update_fail);
        } else if (netType == 3) {
            pauseAll();
        } else if (!mobileDataAllowed) {
            runAfterWifiCheck(new Runnable() {
                @Override
                public void run() {
                    pauseAll();
                }
            });
        } else {
            pauseAll();
        }
    }

    public synchronized void pauseAll() {
        synchronized (this.tasks) {
            // Each queue with a visible list receives a type 2 message, which goes through the
            // network gate again.
            for (Map.Entry<String, TaskQueue> entry : this.tasks.entrySet()) {
                TaskQueue queue = entry.getValue();
                if (!(queue == null || queue.getVisibleTasks() == null)) {
                    pauseTasks(queue.getBookPath());
                }
            }
        }
    }

    public synchronized void waitAll() {
        synchronized (this.tasks) {
            // Type 3 is not gated, so waitAll never opens the dialog.
            for (Map.Entry<String, TaskQueue> entry : this.tasks.entrySet()) {
                TaskQueue queue = entry.getValue();
                if (!(queue == null || queue.getVisibleTasks() == null)) {
                    waitTasks(queue.getBookPath());
                }
            }
        }
    }

    public synchronized void cancelAll() {
        synchronized (this.tasks) {
            // Every entry is removed, including queues with a null visible list. The others also
            // receive a type 5 message and stop, and their icon cache is cleared on the executor.
            Iterator<Map.Entry<String, TaskQueue>> iter = this.tasks.entrySet().iterator();
            while (iter.hasNext()) {
                final String bookPath;
                TaskQueue queue = iter.next().getValue();
                if (!(queue == null || queue.getVisibleTasks() == null)) {
                    bookPath = queue.getBookPath();
                    stopTask(bookPath);
                    queue.stop();
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            IconCache.getInstance().removeAll(bookPath);
                        }
                    });
                }
                iter.remove();
            }
        }
    }

    public synchronized void stopFirst(final String bookPath, final int paintId) {
        synchronized (this.tasks) {
            Iterator<Map.Entry<String, TaskQueue>> iter = this.tasks.entrySet().iterator();
            // Only the first map entry is checked. The paint is cancelled only when that queue's
            // book path equals bookPath, and then its icon cache entry is removed and flushed away
            // from the calling thread.
            if (iter.hasNext()) {
                TaskQueue queue = iter.next().getValue();
                if (!(queue == null || queue.getBookPath() == null || !queue.getBookPath().equals(bookPath))) {
                    cancelPaint(bookPath, paintId);
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            IconCache.getInstance().removeEntry(bookPath, paintId);
                            IconCache.getInstance().flush(bookPath);
                        }
                    });
                }
            }
        }
    }

    /**
     * The dialog is posted to the application handler and shown only when the current activity is
     * an ActivityBase; otherwise the runnable never runs. The one-element array is a flag shared
     * by both listeners: event 11 sets it, so the later dismissal does not also call waitAll.
     */
    public void runAfterWifiCheck(final Runnable runnable) {
        final boolean[] zs = {false};
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityBase)) {
                    ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int eventType, Object obj) {
                            // Event 12 calls waitAll. Event 11 allows mobile data and, when a
                            // network exists, runs the deferred action.
                            if (eventType == 12) {
                                waitAll();
                            } else if ((eventType == 11 ? 1 : 0) != 0) {
                                zs[0] = true;
                                mobileDataAllowed = true;
                                if (Device.getNetType() == -1) {
                                    APP.showToast(R.string.reminder_update_fail);
                                } else if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }
                    });
                    ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().setDismissListener(new IDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface, Object obj) {
                            // A dismissal that was not preceded by event 11 calls waitAll.
                            if (!zs[0]) {
                                waitAll();
                            }
                        }
                    });
                    ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().showDialog(APP.getCurrActivity(), APP.getString(R.string.warn_network_not_wifi), APP.getString(R.string.ask_tital), "\u53d6\u6d88", "\u7ee7\u7eed\u4e0b\u8f7d", true, true);
                }
            }
        });
    }
}
