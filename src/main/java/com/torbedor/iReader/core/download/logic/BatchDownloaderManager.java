/*
 * Keeps one shared queue of chapter download tasks and runs them one at a time, persisting each
 * change through DownloadTaskStore. Public entry points first check the network type: no network
 * shows a toast and stops. On a non-WIFI network, if sNetworkChecked is still false, the follow-up
 * work is wrapped in a runnable and posted behind NotWifiWarnRunnable; otherwise it runs at once.
 * Queued tasks enter mTaskMap in the waiting status 3 through addOrUpdateTask. scheduleNextTask
 * then starts the first waiting task, unless mCurrentTask still has status 1. Shared state is
 * mTaskMap, guarded by synchronizing on the map, plus mCurrentTask. init should run before use so
 * that persisted tasks are loaded.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import app.drasalia.callback.ActionCallback;
import app.drasalia.AudioAsset;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Every caller shares the single instance from instance(). Task events reach PluginRely listeners;
 * queue changes reach TaskEnqueueObserver listeners.
 */
public final class BatchDownloaderManager {
    private static final String TAG = "BatchDownloaderManager";
    /**
     * The field is volatile so that the double-checked locking in instance() never hands out a
     * reference seen before construction finished.
     */
    private static volatile BatchDownloaderManager sInstance;
    public static final int NET_TYPE_INVALID = -1;
    public static final int NET_TYPE_WIFI = 3;
    /**
     * Keys are task.taskKey and are matched against the chapter path from the path provider in
     * stopDownload, getDownloadStatus and isTaskExist. The LinkedHashMap keeps insertion order, so
     * scheduleNextTask starts waiting tasks in the order they were queued.
     */
    final Map<String, DownloadTask> mTaskMap = new LinkedHashMap<>();
    /**
     * Set by scheduleNextTask and init. While its status is 1, scheduleNextTask returns without
     * starting another task.
     */
    DownloadTask mCurrentTask;
    Set<PluginRely.OnDownloadStateChangedListener> mDownloadListeners = new HashSet<>();
    //用户选择了网络状态是否联网或者非联网
    static boolean sNetworkChecked = false;
    private Set<TaskEnqueueObserver> mEnqueueObservers = new HashSet<>();
    /**
     * feeWithCheckNetwork fills this with album name and chapter name pairs keyed by taskKey.
     */
    Map<String, Pair<String, String>> mFeeInfoMap = new LinkedHashMap<>();
    /**
     * multiFeeWithCheckNetwork appends to this list on each call once the network check passes.
     */
    List<ChapterBean> mChapters = new ArrayList<>();

    private BatchDownloaderManager() {
    }

    public static BatchDownloaderManager instance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two managers.
        if (sInstance == null) {
            synchronized (BatchDownloaderManager.class) {
                if (sInstance == null) {
                    sInstance = new BatchDownloaderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 批量下载
     *
     * @param downloadTasks 任务列表
     */
    void startTasks(List<DownloadTask> downloadTasks) {
        if (downloadTasks == null) {
            return;
        }
        boolean isTaskAdded = false;
        for (DownloadTask task : downloadTasks) {
            // Storage is checked before each task. Once it reports no space, the method returns,
            // so saveAll, scheduleNextTask and the observer calls are skipped for the whole batch.
            if (StorageUtil.getAvailableSize(StorageUtil.getStorageDir()) <= 0) {
                APP.showToast(R.string.no_storage);
                return;
            }
            notifyLoadTasker(task.bookId, task.chapterId, task.albumType);
            // addOrUpdateTask returns true when the key already existed, so the negation flags a
            // new task. Example: an existing task then a new one gives false, then true, and the
            // flag stays true.
            isTaskAdded = !addOrUpdateTask(task, false) || isTaskAdded;
        }
        // The cast needs the caller to pass an ArrayList. restartDownloadWithCheckNetwork builds
        // one.
        DownloadTaskStore.getInstance().saveAll((ArrayList<DownloadTask>) downloadTasks);
        scheduleNextTask();

        // onTasksAdded or a toast fires only when at least one task was new. An empty list or an
        // all-duplicate list goes to onTasksSkipped.
        if (!downloadTasks.isEmpty() && isTaskAdded) {
            // The generic toast appears only when no observer is registered to handle the result
            // itself.
            if (mEnqueueObservers.isEmpty()) {
                PluginRely.showToast(R.string.response_download_task_added);
            } else {
                for (TaskEnqueueObserver listener : mEnqueueObservers) {
                    listener.onTasksAdded(downloadTasks);
                }
            }
        } else {
            for (TaskEnqueueObserver listener : mEnqueueObservers) {
                listener.onTasksSkipped(downloadTasks);
            }
        }
    }

    /**
     * With retry set, existing tasks keep their status. Without it, each is reset to waiting
     * unless its status is 8.
     */
    void resumeAllTasks(boolean retry) {
        if (Device.getNetType() == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        // Each task comes from the map, so its key always exists. addOrUpdateTask therefore only
        // changes a status and never adds an entry, which keeps this iterator valid. The lock is
        // reentrant, so the nested synchronized block in addOrUpdateTask does not block.
        synchronized (mTaskMap) {
            Iterator<Entry<String, DownloadTask>> it = mTaskMap.entrySet().iterator();
            while (it.hasNext()) {
                final Entry<String, DownloadTask> entry = it.next();
                final DownloadTask task = entry.getValue();
                // Running out of space returns before scheduleNextTask, so tasks already reset to
                // waiting stay idle until the next scheduling call.
                if (StorageUtil.getAvailableSize(StorageUtil.getStorageDir()) <= 0) {
                    APP.showToast(R.string.no_storage);
                    return;
                }
                notifyLoadTasker(task.bookId, task.chapterId, task.albumType);
                addOrUpdateTask(task, retry);
            }
        }
        scheduleNextTask();
    }

    /**
     * 开始下载任务队列
     */
    public void restartDownloadListWithCheckNetwork(boolean isOff) {
        // The count covers every task in the map whatever its status, so this returns only when
        // the map is empty.
        int count = getNoneFinishTaskCount();
        if (count == 0) {
            return;
        }
        int netType = Device.getNetType();
        if (netType == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        if (netType != BatchDownloaderManager.NET_TYPE_WIFI) {
            //如果之前用户没有选择过是否开启网络下载
            if (!sNetworkChecked) {
                // FeeCheckTask receives this manager and runs only after the non-WIFI warning has
                // been handled.
                FeeCheckTask feeCheckTask = new FeeCheckTask(this);
                runAfterNetworkCheck(feeCheckTask);
            } else {
                // isOff is passed through as the retry flag of resumeAllTasks.
                resumeAllTasks(isOff);
            }
        } else {
            resumeAllTasks(isOff);
        }
    }

    /**
     * 开始下载，检查网络状态
     */
    public void feeWithCheckNetwork(DownloadTask task) {
        // The names are recorded before the network check, so they are kept even when the method
        // then stops for lack of network.
        mFeeInfoMap.put(task.taskKey, new Pair<String, String>(task.albumName, task.chapterName));
        int netType = Device.getNetType();
        if (netType == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        if (netType != BatchDownloaderManager.NET_TYPE_WIFI) {
            //如果之前用户没有选择过是否开启网络下载
            if (!sNetworkChecked) {
                SingleFeeCheckTask feeCheckTask = new SingleFeeCheckTask(this, task);
                runAfterNetworkCheck(feeCheckTask);
            } else {
                // This direct request skips mTaskMap. The result comes back through mFeeCallback.
                task.getHandler().downloadChapter(false, task.chapterId, "down",
                        5, mFeeCallback);
            }
        } else {
            task.getHandler().downloadChapter(false, task.chapterId, "down",
                    5, mFeeCallback);
        }
    }

    /**
     * The one-element array is a mutable flag that the posted runnable can share with runa.
     * Posting to the application's Handler means the warning and runa run later, not inside this
     * call.
     */
    private void runAfterNetworkCheck(Runnable runa) {
        final boolean[] isResponded = new boolean[]{false};
        IreaderApplication.getInstance().getHandler().post(new NotWifiWarnRunnable(this, isResponded, runa));
    }

    final void sendQueryAssetBroadcast() {
        // The action string is fixed; receivers registered through ActionManager must match it
        // exactly.
        Intent intent = new Intent("action_batch_download_query_asset");
        ActionManager.sendBroadcast(intent);
    }

    final void sendAddBookshelfBroadcast() {
        Intent intent = new Intent("action_batch_download_add_bookshelf");
        ActionManager.sendBroadcast(intent);
    }

    /**
     * Unlike the single-chapter path, this passes the whole selection to handler.downloadChapters,
     * with results coming back through mMultiFeeCallback.
     */
    public void multiFeeWithCheckNetwork(DownloadHandler handler, ArrayList<Integer> selectedChapterIds, List<ChapterBean> chapters) {
        int netType = Device.getNetType();
        if (netType == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        // Chapters are added only after the no-network check, so an early return leaves mChapters
        // unchanged.
        mChapters.addAll(chapters);
        if (netType != BatchDownloaderManager.NET_TYPE_WIFI) {
            //如果之前用户没有选择过是否开启网络下载
            if (!sNetworkChecked) {
                runAfterNetworkCheck(new BatchStartRunnable(this, handler, selectedChapterIds));

            } else {
                handler.downloadChapters(true, selectedChapterIds, "", 5, mMultiFeeCallback);
            }
        } else {
            handler.downloadChapters(true, selectedChapterIds, "", 5, mMultiFeeCallback);
        }
    }

    /**
     * These callbacks are created with the instance and hold a reference to it. A manager built
     * after exit() therefore gets its own callbacks.
     */
    ActionCallback<AudioAsset> mFeeCallback = new DownloadActionCallback(this);
    ActionCallback<AudioAsset> mMultiFeeCallback = new DownloadBatchActionCallback(this);
    DownloadTaskListener mStartCallback = new DownloadTaskListenerAdapter(this);

    public void startDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int albumType) {
        DownloadTask task = new DownloadTask(bookId, bookName, chapterId, chapterName, albumType);
        // resumable false later picks 5 rather than 6 when scheduleNextTask requests the chapter
        // through the handler.
        task.resumable = false;
        feeWithCheckNetwork(task);
    }

    /**
     * Unlike startDownloadWithCheckNetwork, this sends the task through the queue in startTasks,
     * not straight to the handler.
     */
    public void restartDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int albumType) {
        DownloadTask task = new DownloadTask(bookId, bookName, chapterId, chapterName, albumType);
        task.resumable = false;
        // An ArrayList is used because startTasks casts the list to ArrayList when saving.
        List<DownloadTask> list = new ArrayList<DownloadTask>(1);
        list.add(task);
        startDownloadListWithCheckNetwork(list);
    }

    public void startDownloadListWithCheckNetwork(List<DownloadTask> list) {

        int netType = Device.getNetType();
        if (netType == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        if (netType != BatchDownloaderManager.NET_TYPE_WIFI) {
            //如果之前用户没有选择过是否开启网络下载
            if (!sNetworkChecked) {
                // StartDownloadListRunnable keeps the list and this manager so that the queueing
                // can happen after the warning.
                runAfterNetworkCheck(new StartDownloadListRunnable(this, list));
            } else {
                startTasks(list);
            }
        } else {
            startTasks(list);
        }
    }

    /**
     * Returns true when a task with the same key was already queued. A new task is stored with
     * status 3, which getDownloadStatus reports as WAIT.
     */
    boolean addOrUpdateTask(DownloadTask task, boolean retry) {
        boolean isTaskExisted = false;
        synchronized (mTaskMap) {
            if (!mTaskMap.containsKey(task.taskKey)) {
                // The status is set on the caller's own task object before it is stored.
                task.mDownloadInfo.status = 3;
                mTaskMap.put(task.taskKey, task);
            } else {
                isTaskExisted = true;
                // Status 8 is reported as LOADING_FEE. Such tasks, and every existing task when
                // retry is set, keep their current status, so resumeAllTasks(true) does not
                // re-queue them.
                if (retry || mTaskMap.get(task.taskKey).mDownloadInfo.status == 8) {
                    // 重试或已取消付费的任务保持原状态
                } else {
                    mTaskMap.get(task.taskKey).mDownloadInfo.status = 3;
                }
            }
        }
        // Listeners receive only book and chapter ids, so it makes no difference whether the
        // passed task or the stored one shares the key.
        notifyWait(task);
        return isTaskExisted;
    }

    /**
     * 停止下载
     */
    public void stopDownload(int bookId, int chapterId, int albumType) {
        // The lookup key is rebuilt from the path provider, so it matches only if taskKey was made
        // the same way.
        String taskKey = DownloadTaskRepository.getInstance().getPathProviderByType(albumType)
                .getChapterPath(String.valueOf(bookId), chapterId);

        synchronized (mTaskMap) {
            DownloadTask task = mTaskMap.get(taskKey);
            if (task == null) {
                return;
            }
            // The task stays in the map after pause. It is persisted so that the stored record
            // matches memory.
            task.pause();
            DownloadTaskStore.getInstance().updateChapter(task);
            notifyStop(task, false);
        }
        scheduleNextTask();
    }

    /**
     * 暂停所有下载
     */
    public void stopAllDownloads() {
        // Clearing mCurrentTask first means a later scheduleNextTask will not return early on a
        // task that was running.
        mCurrentTask = null;

        synchronized (mTaskMap) {
            Iterator<Entry<String, DownloadTask>> it = mTaskMap.entrySet().iterator();

            while (it.hasNext()) {
                final Entry<String, DownloadTask> entry = it.next();
                final DownloadTask task = entry.getValue();
                task.pause();
                // Passing true stops notifyStop from scheduling. Otherwise each pause would start
                // the next waiting task during this loop.
                notifyStop(task, true);
            }
        }
        // Stored status 2 is what getDownloadStatus reports as STOP once tasks are reloaded.
        DownloadTaskStore.getInstance().updateAllStatus(2);
    }

    /**
     * Files and the stored record are deleted even when the key is not in the map. Observers are
     * told after the next task has been scheduled.
     */
    public void clearRunningTask(DownloadTask task) {
        synchronized (mTaskMap) {
            if (mTaskMap.containsKey(task.taskKey)) {
                DownloadTask t = mTaskMap.get(task.taskKey);
                t.pause();
                mTaskMap.remove(task.taskKey);
            }
        }
        DownloadTaskRepository.getInstance().getFileManagerByType(task.albumType)
                .deleteTask(String.valueOf(task.bookId), task.chapterId);
        DownloadTaskStore.getInstance().deleteChapter(task);
        scheduleNextTask();

        for (TaskEnqueueObserver listener : mEnqueueObservers) {
            listener.onTaskRemoved(task.bookId, task.chapterId);
        }
    }

    public void clearAllRunningTasks() {
        for (TaskEnqueueObserver listener : mEnqueueObservers) {
            // Observers get a copy of the tasks before any are paused or deleted, so the list
            // still holds every cleared task.
            listener.onTasksCleared(new ArrayList<DownloadTask>(mTaskMap.values()));
        }
        synchronized (mTaskMap) {
            Iterator<Entry<String, DownloadTask>> it = mTaskMap.entrySet().iterator();

            while (it.hasNext()) {
                final Entry<String, DownloadTask> entry = it.next();
                final DownloadTask task = entry.getValue();
                task.pause();
                DownloadTaskRepository.getInstance().getFileManagerByType(task.albumType)
                        .deleteTask(String.valueOf(task.bookId), task.chapterId);
            }
            // The map is cleared after the loop, because removing entries inside an entry-set loop
            // without it.remove() would break the iteration.
            mTaskMap.clear();
        }
        DownloadTaskStore.getInstance().deleteAll();
    }

    private void notifyLoadTasker(int bookId, int chapterId, int albumType) {
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
            listener.onLoadTasker(bookId, chapterId);
        }
    }

    /**
     * The null guard matters because scheduleNextTask is the usual caller and passes mCurrentTask.
     */
    void notifyTaskStart(DownloadTask task) {
        if (task != null) {
            for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
                listener.onStart(task.bookId, task.chapterId);
            }
        }
    }

    /**
     * The task leaves the map first, so the scheduleNextTask call at the end cannot pick it again.
     * CompletionNotifier is registered on the album type's file manager for the book.
     */
    private void removeTask(final DownloadTask task) {
        synchronized (mTaskMap) {
            mTaskMap.remove(task.taskKey);
        }
        DownloadTaskRepository.getInstance().getFileManagerByType(task.albumType)
                .addBatchListener(String.valueOf(task.bookId), new CompletionNotifier(this, task));
        DownloadTaskStore.getInstance().deleteChapter(task);
        // The album event is reported only when a handler exists and isChapterDownloaded returns
        // false for this book and album type.
        if (task.getHandler() != null && !task.getHandler().isChapterDownloaded(task.bookId, task.albumType)) {
            task.getHandler().reportAlbumEvent(task.bookId, task.albumName, task.albumType, "");
        }
        DownloadTaskStore.getInstance().deleteChapter(task);
        scheduleNextTask();
    }

    private void initDownloadStorage() {
        // Both album type file managers migrate before the repository-wide migration, in this
        // order.
        DownloadTaskRepository.getInstance().getFileManagerByType(26).migrateLegacyTasks();
        DownloadTaskRepository.getInstance().getFileManagerByType(27).migrateLegacyTasks();
        DownloadTaskRepository.getInstance().migrateDownloadTasks();
    }

    /**
     * Returns false at the first task with status 1, 3 or -2 (RUN, WAIT or DEFAULT in
     * getDownloadStatus). An empty map or a map of only other statuses gives true.
     */
    public boolean isNoRunningTasks() {
        boolean noRunningTasks = false;
        synchronized (mTaskMap) {
            if (!mTaskMap.isEmpty()) {
                Iterator<Entry<String, DownloadTask>> it = mTaskMap.entrySet().iterator();
                while (it.hasNext()) {
                    final Entry<String, DownloadTask> entry = it.next();
                    final DownloadTask task = entry.getValue();
                    if (task.mDownloadInfo.status == 1
                            || task.mDownloadInfo.status == 3
                            || task.mDownloadInfo.status == -2) {
                        return false;
                    }
                }
            }
            noRunningTasks = true;
        }
        return noRunningTasks;
    }

    /**
     * Every progress event is written to the store before listeners are called. The fraction is
     * scaled and truncated, so 0.456 becomes 45.
     */
    final void notifyProgressChanged(DownloadTask task) {
        DownloadTaskStore.getInstance().updateChapter(task);
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
            if (task.mDownloadInfo != null) {
                listener.onProgressChanged(task.bookId, task.chapterId,
                        (int) (task.mDownloadInfo.getProgress() * 100.0));
            }

        }
    }

    /**
     * Status -1 is reported as ERROR. With the failed task no longer at status 1, the
     * scheduleNextTask call at the end can move on to the next waiting task.
     */
    final void notifyError(int bookId, int chapterId, int albumType, Exception e) {
        synchronized (mTaskMap) {
            // getTaskPath returns an empty string when the path provider throws, and then no task
            // is found.
            String taskKey = getTaskPath(bookId, chapterId, albumType);
            DownloadTask task = mTaskMap.get(taskKey);
            if (task != null) {
                task.mDownloadInfo.status = -1;
                DownloadTaskStore.getInstance().updateChapter(task);
            }
        }
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
            listener.onError(bookId, chapterId, e);
        }
        scheduleNextTask();
    }

    /**
     * An exception anywhere in the body is logged and swallowed. If it happens before the last
     * step, scheduleNextTask is skipped.
     */
    final void notifyFeeCancelled(int bookId, int chapterId, int albumType) {
        try {
            synchronized (mTaskMap) {
                String taskKey = getTaskPath(bookId, chapterId, albumType);
                DownloadTask task = mTaskMap.get(taskKey);
                if (task != null) {
                    task.mDownloadInfo.status = 8;
                    DownloadTaskStore.getInstance().updateChapter(task);
                }
            }
            for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
                listener.onCancelFee(bookId, chapterId);
            }
            scheduleNextTask();
        } catch (Exception e) {
            LOG.E(TAG, "onFeeCancel " + e.getMessage());
        }
    }

    /**
     * The lock is taken per chapter, so other threads can change the map between chapters.
     * scheduleNextTask sits outside the try, so it runs once even after a caught exception.
     */
    void notifyFeeCancelledBatch(int bookId, List<Integer> chapterIds, int albumType) {
        if (chapterIds == null) {
            return;
        }
        try {
            for (int chapterId : chapterIds) {
                String taskKey = getTaskPath(bookId, chapterId, albumType);
                synchronized (mTaskMap) {
                    DownloadTask task = mTaskMap.get(taskKey);
                    if (task != null) {
                        task.mDownloadInfo.status = 8;
                        DownloadTaskStore.getInstance().updateChapter(task);
                    }
                }
                for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
                    listener.onCancelFee(bookId, chapterId);
                }
            }

        } catch (Exception e) {
            LOG.E(TAG, "onFeeCancel " + e.getMessage());
        }

        scheduleNextTask();
    }

    /**
     * Single stops schedule the next task here. stopAllDownloads passes true so that nothing
     * starts while everything is being paused.
     */
    private void notifyStop(DownloadTask task, boolean isAllStop) {
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
            listener.onStop(task.bookId, task.chapterId);
        }
        if (!isAllStop) {
            scheduleNextTask();
        }
    }

    final void notifyWait(DownloadTask task) {
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadListeners) {
            listener.onWait(task.bookId, task.chapterId);
        }
    }

    /**
     * The size is copied only while the stored task still has 0, so the first reported totalSize
     * is kept. The stored task can be a different object with the same key.
     */
    final void updateFileSize(DownloadTask task) {
        synchronized (mTaskMap) {
            DownloadTask t = mTaskMap.get(task.taskKey);
            if (t != null && t.fileSize == 0) {
                t.fileSize = task.mDownloadInfo.totalSize;
                DownloadTaskStore.getInstance().updateChapter(t);
            }
        }
    }

    /**
     * Returns at once while the current task has status 1. Otherwise it takes the first status-3
     * task in insertion order: for A(2), B(3), C(3) it starts B.
     */
    final void scheduleNextTask() {
        if (mCurrentTask != null && mCurrentTask.mDownloadInfo.status == 1) {
            return;
        }
        mCurrentTask = null;
        // Traverse download list to find the task need to download
        synchronized (mTaskMap) {
            Iterator<Entry<String, DownloadTask>> it = mTaskMap.entrySet().iterator();

            while (it.hasNext()) {
                final Entry<String, DownloadTask> entry = it.next();
                final DownloadTask task = entry.getValue();
                if (task == null) {
                    continue;
                }
                if (task.mDownloadInfo.status == 3) {
                    // To start task
                    mCurrentTask = task;
                    break;
                }
            }
        }


        if (mCurrentTask != null) {
            // With a save path known, the task downloads itself and reports through
            // mStartCallback. Without one, the chapter is requested through its handler and the
            // result comes back through mFeeCallback, passing 6 when resumable and 5 otherwise.
            if (!TextUtils.isEmpty(mCurrentTask.savePath)) {

                // The download starts outside the map lock, so listener work cannot stall other
                // map users.
                mCurrentTask.startDownload(mStartCallback);
            } else {
                mCurrentTask.getHandler().downloadChapter(false, mCurrentTask.chapterId,
                        "down",
                        mCurrentTask.resumable
                                ? 6 : 5,
                        mFeeCallback);
            }
            notifyTaskStart(mCurrentTask);
        }
    }

    /**
     * A file at the chapter path means FINISH before the map is checked. Statuses not listed, and
     * absent tasks, give DEFAULT.
     */
    public synchronized DownloadStatus getDownloadStatus(int bookId, int chapterId, int albumType) {
        String bookPath = DownloadTaskRepository.getInstance().getPathProviderByType(albumType)
                .getChapterPath(String.valueOf(bookId), chapterId);
        if (FILE.isExist(bookPath)) {
            return DownloadStatus.FINISH;
        } else {
            synchronized (mTaskMap) {
                DownloadTask task = mTaskMap.get(bookPath);
                if (task != null) {
                    if (task.mDownloadInfo.status == 1) {
                        return DownloadStatus.RUN;
                    } else if (task.mDownloadInfo.status == 3) {
                        return DownloadStatus.WAIT;
                    } else if (task.mDownloadInfo.status == 2
                            || task.mDownloadInfo.status == 0) {
                        return DownloadStatus.STOP;
                    } else if (task.mDownloadInfo.status == -1) {
                        return DownloadStatus.ERROR;
                    } else if (task.mDownloadInfo.status == 4) {
                        return DownloadStatus.FINISH;
                    } else if (task.mDownloadInfo.status == -2) {
                        return DownloadStatus.DEFAULT;
                    } else if (task.mDownloadInfo.status == 8) {
                        return DownloadStatus.LOADING_FEE;
                    }
                }
            }
            return DownloadStatus.DEFAULT;
        }
    }

    /**
     * Returns the album type of the first task with these ids, in insertion order, or -1 when none
     * matches.
     */
    private int findTaskId(int bookId, int chapterId) {
        synchronized (mTaskMap) {
            for (Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                DownloadTask task = entry.getValue();
                if (task.bookId == bookId && task.chapterId == chapterId) {
                    return task.albumType;
                }
            }

        }
        return -1;
    }

    /**
     * Any exception from the path provider is swallowed, leaving the empty string as the result.
     */
    final String getTaskPath(int bookId, int chapterId, int albumType) {
        String bookPath = "";
        try {
            bookPath = DownloadTaskRepository.getInstance().getPathProviderByType(albumType)
                    .getChapterPath(String.valueOf(bookId), chapterId);
        } catch (Exception e) {

        }
        return bookPath;
    }

    /**
     * Progress is read from the length of the path's .tmp file against the stored fileSize.
     * Example: 512 of 2048 bytes gives 25. A zero fileSize returns 0 instead of dividing.
     */
    @Deprecated
    public float getDownloadPercent(int bookId, int chapterId) {
        int albumType = findTaskId(bookId, chapterId);
        if (albumType == -1) {
            return 0;
        }
        String bookPath = DownloadTaskRepository.getInstance().getPathProviderByType(albumType)
                .getChapterPath(String.valueOf(bookId), chapterId);
        synchronized (mTaskMap) {
            if (mTaskMap.get(bookPath) == null) {
                return 0;
            }
            long totalSize = mTaskMap.get(bookPath).fileSize;
            long downloadedSize = (new File(bookPath + ".tmp")).length();
            if (totalSize == 0) {
                return 0;
            }
            return (int) ((downloadedSize * 100) / totalSize);
        }
    }

    /**
     * Returns an empty string when the task is unknown or its size is not yet set. Otherwise both
     * sizes are formatted with Util.fileSizeToM, downloaded first.
     */
    @Deprecated
    public String getDownloadProgress(int bookId, int chapterId) {
        int albumType = findTaskId(bookId, chapterId);
        if (albumType == -1) {
            return "";
        }
        String bookPath = DownloadTaskRepository.getInstance().getPathProviderByType(albumType)
                .getChapterPath(String.valueOf(bookId), chapterId);
        synchronized (mTaskMap) {
            if (mTaskMap.get(bookPath) == null) {
                return "";
            }
            long totalSize = mTaskMap.get(bookPath).fileSize;
            long downloadSize = (new File(bookPath + ".tmp")).length();

            if (totalSize == 0) {
                return "";
            }
            return Util.fileSizeToM(downloadSize) + "/" + Util.fileSizeToM(totalSize);
        }
    }

    /**
     * Listeners sit in a HashSet, so adding the same listener twice has no extra effect.
     */
    public void addDownloadObserver(PluginRely.OnDownloadStateChangedListener listener) {
        mDownloadListeners.add(listener);
    }

    public void removeDownloadObserver(PluginRely.OnDownloadStateChangedListener listener) {
        mDownloadListeners.remove(listener);
    }

    /**
     * Observers here receive the added, skipped, cleared and removed callbacks from startTasks,
     * clearRunningTask and clearAllRunningTasks.
     */
    public void addTaskEnqueuObserver(TaskEnqueueObserver listener) {
        mEnqueueObservers.add(listener);
    }

    public void removeTaskEnqueuObserver(TaskEnqueueObserver listener) {
        mEnqueueObservers.remove(listener);
    }

    /**
     * Counts every task in the map, including stopped, failed and fee-cancelled ones.
     */
    public synchronized int getNoneFinishTaskCount() {
        return mTaskMap.size();
    }

    /**
     * 获取正在下载队列中某个下载的任务信息
     */
    public DownloadTask getDownloadTask(int bookId, int chapterId, int albumType) {
        synchronized (mTaskMap) {
            for (Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                if (entry.getValue().bookId == bookId
                        && entry.getValue().chapterId == chapterId
                        && entry.getValue().albumType == albumType) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 获取正在下载队列
     */
    public synchronized Map<String, DownloadTask> getDownloadTask() {
        try {
            if (mTaskMap.isEmpty()) {
                List<DownloadTask> list = DownloadTaskStore.getInstance().queryAll();
                if (list != null) {
                    synchronized (mTaskMap) {
                        for (DownloadTask taskHolder : list) {
                            mTaskMap.put(taskHolder.taskKey, taskHolder);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "加载下载列表失败 " + e.getMessage());
        }
        return mTaskMap;
    }

    /**
     * Any exception from the file manager is printed and treated as not downloaded.
     */
    public boolean isDownloaded(int bookId, int chapterId, int albumType) {
        try {
            return DownloadTaskRepository.getInstance().getFileManagerByType(albumType)
                    .isChapterDownloaded(bookId, chapterId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean isTaskExist(int bookId, int chapterId, int albumType) {
        String bookPath = DownloadTaskRepository.getInstance().getPathProviderByType(albumType)
                .getChapterPath(String.valueOf(bookId), chapterId);
        return mTaskMap.containsKey(bookPath);
    }

    /**
     * Only the reference is cleared. The next instance() call builds a manager with an empty map,
     * which needs init() to reload tasks.
     */
    public void exit() {
        sInstance = null;
    }

    /**
     * Persisted tasks are reloaded, and one stored with status 1 becomes mCurrentTask. When any
     * task has status 1, 3 or -2, ResumeDownloadTask is posted to run 5000 ms later.
     */
    public void init() {
        try {
            initDownloadStorage();
            List<DownloadTask> list = DownloadTaskStore.getInstance().queryAll();
            if (list != null) {
                for (DownloadTask taskHolder : list) {
                    synchronized (mTaskMap) {
                        mTaskMap.put(taskHolder.taskKey, taskHolder);
                    }
                    if (taskHolder.mDownloadInfo.status == 1) {
                        mCurrentTask = taskHolder;
                    }
                }
            }
            if (!mTaskMap.isEmpty()) {
                if (!isNoRunningTasks()) {
                    IreaderApplication.getInstance().getHandler().postDelayed(new ResumeDownloadTask(this), 5000);
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "init Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Download tasks enqueue observer
     */
    public interface TaskEnqueueObserver {
        void onTasksAdded(List<DownloadTask> tasks);

        void onTasksSkipped(List<DownloadTask> tasks);

        void onTasksCleared(ArrayList<DownloadTask> tasks);

        /**
         * clearRunningTask passes the task's bookId as albumId.
         */
        void onTaskRemoved(int albumId, int chapterId);
    }

    public interface BatchActionListener {
        void onQueryAsset();

        void onAddBookshelf();
    }
}
