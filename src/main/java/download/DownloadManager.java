/*
 * Keeps download tasks in a concurrent map keyed by each task's mDownloadInfo.filePath, and routes
 * start, pause, wait, cancel and status queries to them by that key. initTasks must be called
 * first: until then the map is null, addTask returns false and lookups return null, false or zero.
 * Status checks compare mDownloadInfo.status with DownloadStatus2 and DownloadTask constants.
 * getMaxConcurrent caps downloading tasks at one for toggleTaskStatus and startNextWaitingTask.
 * Some methods lock the manager, while others walk the map without that lock and rely on the map's
 * own thread safety.
 */
package download;

import com.torbedor.iReader.tools.LOG;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.fee.AssetSaveManager;

public class DownloadManager {
    /**
     * Null until initTasks; keys are the file paths of the tasks' DownloadInfo2.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks;
    /**
     * True only while pauseAllTasks runs; startNextWaitingTask does nothing while it is set.
     */
    private boolean paused;

    public void initTasks() {
        // Only the first call creates the map, so repeated calls keep the tasks already
        // registered.
        if (tasks == null) {
            tasks = new ConcurrentHashMap<String, DownloadTask>();
            paused = false;
        }
    }

    public synchronized boolean addTask(DownloadTask task) {
        // Rejects a null task, a task without info or filePath, and any call made before
        // initTasks.
        if (task != null && task.mDownloadInfo != null && task.mDownloadInfo.filePath != null && tasks != null) {
            // A task with a filePath already present replaces the earlier entry, and this method
            // does not cancel the replaced task.
            tasks.put(task.mDownloadInfo.filePath, task);
            return true;
        }
        return false;
    }

    public void setTaskUrl(String filePathName, String url) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            task.setURL(url);
        }
    }

    public void startTask(String filePathName) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            task.start();
        }
    }

    public synchronized DownloadTask getTask(String filePathName) {
        return tasks != null ? tasks.get(filePathName) : null;
    }


    public void startTaskWithUrl(String filePathName, String url) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            // A null url keeps the task's current URL, but an empty string is still applied,
            // unlike in saveTaskWithUrl.
            if (url != null) {
                task.setURL(url);
            }
            task.start();
        }
    }

    public void pauseTask(String filePathName) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            task.pause();
        }
    }

    public void waitTask(String filePathName) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            task.waiting();
        }
    }

    public void cancelTask(String filePathName) {
        DownloadTask task = null;

        // The session removal and the map removal happen under the lock, while cancel runs after
        // the lock is released, so other synchronized methods are not blocked while the task
        // cancels.
        synchronized (this) {
            // The asset session is removed even when no task is registered for the path.
            AssetSaveManager.getInstance().removeSession(filePathName);
            if (tasks != null) {
                task = tasks.get(filePathName);
                tasks.remove(filePathName);
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

    public synchronized void cancelAllTasks() {
        if (tasks != null) {
            // Every task is cancelled before the map is cleared; the map's weakly consistent
            // iterator tolerates changes made during the loop.
            Iterator<String> iter = tasks.keySet().iterator();
            String filePathName;
            DownloadTask task;
            while (iter.hasNext()) {
                filePathName = iter.next();
                task = tasks.get(filePathName);
                if (task != null) {
                    task.cancel();
                }
            }
            tasks.clear();
        }
    }

    public synchronized void removeTask(String filePathName) {
        // Unlike cancelTask, this drops the entry without cancelling the task or touching the
        // asset session.
        if (tasks != null) {
            tasks.remove(filePathName);
        }
    }

    public synchronized void clearTasks() {
        // Empties the map without cancelling any task.
        if (tasks != null) {
            tasks.clear();
        }
    }

    public void pauseAllTasks() {
        // The flag is raised only for the length of the loop, which keeps startNextWaitingTask
        // from starting a task while pausing is in progress; it is lowered again before returning.
        paused = true;
        if (tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            String filePathName;
            DownloadTask task;
            while (iter.hasNext()) {
                filePathName = iter.next();
                task = getTask(filePathName);
                // Waiting tasks and tasks with status 4 are left as they are; every other task,
                // including one already paused, gets pause().
                if (task != null && task.mDownloadInfo != null && task.mDownloadInfo.status != DownloadStatus2.STATUS_WAITING
                        && task.mDownloadInfo.status != 4) {
                    task.pause();
                }
            }
        }

        paused = false;
    }

    /**
     *获取任务对应的下载信息
     *
     * @param filePathName 下载的文件路径
     * @return 该文件的下载数据
     */
    public DownloadInfo2 getTaskInfo(String filePathName) {
        DownloadTask task = getTask(filePathName);
        return task != null ? task.mDownloadInfo : null;
    }

    /**
     * 重新启动断点下载
     *
     * @param filePathName 下载的文件路径
     */
    public void saveTask(String filePathName) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            task.save();
        }
    }

    public void saveTaskWithUrl(String filePathName, String url) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            // Only a non-empty url replaces the current one before saving.
            if (url != null && !url.equals("")) {
                task.setURL(url);
            }
            task.save();
        }
    }

    /**
     * 是否包含任务
     *
     * @param filePathName 下载的文件路径
     * @return 若包含该任务则返回true, 否则为false
     */
    public synchronized boolean hasTask(String filePathName) {
        return tasks != null && tasks.get(filePathName) != null;
    }

    /**
     * 是否正在下载该任务
     *
     * @param filePathName 下载的文件路径
     * @return 若为正在下载则返回true, 否则为false
     */
    public boolean isDownloading(String filePathName) {
        DownloadTask task = getTask(filePathName);
        // This relies on mDownloadInfo being non-null, which addTask checked when the task was
        // stored.
        return task != null && task.mDownloadInfo.status == DownloadStatus2.STATUS_DOWNLOADING;
    }

    /**
     * 是否等待下载
     *
     * @param filePathName 下载的文件路径
     * @return 是否等待下载
     */
    public boolean isWaiting(String filePathName) {
        DownloadTask task = getTask(filePathName);
        // Uses DownloadTask's STATUS_WAIT constant, not the DownloadStatus2 value that
        // pauseAllTasks and toggleTaskStatus test.
        return task != null && task.mDownloadInfo.status == DownloadTask.STATUS_WAIT;
    }

    /**
     * 是否暂停下载
     *
     * @param filePathName 下载的文件路径
     * @return 是否暂停下载
     */
    public boolean isPaused(String filePathName) {
        DownloadTask task = getTask(filePathName);
        // Uses DownloadTask's STATUS_PAUSE constant, not DownloadStatus2.STATUS_PAUSED.
        return task != null && task.mDownloadInfo.status == DownloadTask.STATUS_PAUSE;
    }

    /**
     * 获取下载任务数量
     */
    public synchronized int getTaskCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * 获取正在下载任务数量
     */
    public int getDownloadingCount() {
        // The loop walks every entry, so the count is only a snapshot that can change while other
        // threads start or stop tasks.
        int count = 0;
        if (tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            String filePathName;
            DownloadTask task;
            while (iter.hasNext()) {
                filePathName = iter.next();
                task = getTask(filePathName);
                if (task != null && task.mDownloadInfo != null &&
                        task.mDownloadInfo.status == DownloadStatus2.STATUS_DOWNLOADING) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取第一个正在下载任务
     */
    public DownloadTask getFirstDownloadingTask() {
        // Returns the first match in the map's iteration order, which is not guaranteed to be the
        // order in which tasks were added.
        if (tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            String filePathName;
            DownloadTask task;
            while (iter.hasNext()) {
                filePathName = iter.next();
                task = getTask(filePathName);
                if (task != null && task.mDownloadInfo != null &&
                        task.mDownloadInfo.status == DownloadStatus2.STATUS_DOWNLOADING) {
                    return task;
                }
            }
        }
        return null;
    }

    public int getMaxConcurrent() {
        // Fixed at one. With one task downloading, toggleTaskStatus queues a waiting task and
        // startNextWaitingTask starts nothing.
        return 1;
    }

    public void toggleTaskStatus(String filePathName) {
        DownloadTask task = getTask(filePathName);
        if (task != null) {
            int status = task.mDownloadInfo.status;
            // Downloading and paused tasks both get pause(); only a waiting task reaches the
            // branch that chooses between queueing and starting.
            if (status == DownloadStatus2.STATUS_DOWNLOADING || status == DownloadStatus2.STATUS_PAUSED) {
                task.pause();
            } else if (status == DownloadStatus2.STATUS_WAITING) {
                // Example: with getDownloadingCount() at 1 and the cap at 1, 1 >= 1, so the task
                // is set to waiting instead of started.
                if (getDownloadingCount() >= getMaxConcurrent()) {
                    task.waiting();
                } else {
                    task.start();
                }
            }
            // Any other status changes nothing, but this log line still runs.
            LOG.I("ireader2", "changeTaskStatus end");
        }
    }

    public void startNextWaitingTask() {
        // Requires that the pause loop is not running and that fewer than getMaxConcurrent tasks,
        // which means none, are downloading.
        if (!paused && getDownloadingCount() < getMaxConcurrent() && tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            String filePathName;
            DownloadTask task;
            while (iter.hasNext()) {
                filePathName = iter.next();
                task = getTask(filePathName);
                // Starts the first task found with STATUS_PAUSED and then returns, so at most one
                // task starts per call.
                if (task != null && task.mDownloadInfo != null &&
                        task.mDownloadInfo.status == DownloadStatus2.STATUS_PAUSED) {
                    task.start();
                    return;
                }
            }
        }
    }

    /**
     * Counts the tasks whose resourceId parameter is an Integer equal to resId and whose status is
     * downloading or paused; any other parameter type or status is skipped.
     */
    public synchronized int countTasksByResourceId(int resId) {
        int count = 0;
        if (tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            String filePathName;
            DownloadTask task;
            Object obj;
            while (iter.hasNext()) {
                filePathName = iter.next();
                task = tasks.get(filePathName);
                if (task != null) {
                    obj = task.getParamByKey("resourceId");
                    if (obj != null && obj instanceof Integer && task != null && task.mDownloadInfo != null &&
                            (task.mDownloadInfo.status == DownloadStatus2.STATUS_DOWNLOADING ||
                                    task.mDownloadInfo.status == DownloadStatus2.STATUS_PAUSED)) {
                        // The cast unboxes before comparing, so equal values match even when they
                        // are different Integer objects.
                        if ((Integer) obj == resId) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

}
