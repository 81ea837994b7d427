/*
 * Keeps one DownloadTask per string key in a concurrent map and starts tasks through it, so a
 * repeated request for a key restarts a paused task or is ignored rather than queuing a duplicate.
 * All three methods are synchronized and return early on an empty key.
 */
package app.valvivio;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import download.DownloadManager;
import download.DownloadTask;

import java.util.concurrent.ConcurrentHashMap;

public class ValviVioDownloadManager extends DownloadManager {

    private ConcurrentHashMap<String, DownloadTask> tasks;

    public ValviVioDownloadManager() {
        super.initTasks();
        if (tasks == null) {
            tasks = new ConcurrentHashMap<String, DownloadTask>();
        }
    }

    /**
     * 如果存在就不将任务放进队列以免重复
     */
    public synchronized void startTask(String key, DownloadTask task) {
        if (tasks == null || StringUtil.isEmpty(key) || task == null) {
            return;
        }
        if (tasks.containsKey(key)) {
            LOG.D(ValviVioHelper.TAG, "ValviVioDownloadManager startCommonTask  containsKey::" + key);
            DownloadTask task2 = tasks.get(key);
            // Per the log text, status 1 or 3 means running or waiting, so nothing happens; 2
            // means paused, so the stored task is restarted; for any other status the new task
            // argument is simply dropped.
            int status = task2.mDownloadInfo.status;
            if (status == 1 || status == 3) {
                LOG.E(ValviVioHelper.TAG, "ValviVioDownloadManager startCommonTask  STATUS_RUN STATUS_WAIT::" + status);
            } else if (status == 2) {
                LOG.E(ValviVioHelper.TAG, "ValviVioDownloadManager startCommonTask  STATUS_PAUSE::");
                task2.start();
            }
        } else {
            LOG.D(ValviVioHelper.TAG, "ValviVioDownloadManager startCommonTask ::" + key);
            // The task is stored before it starts, so any later call with this key finds it.
            tasks.put(key, task);
            task.start();
        }
    }

    /**
     * 移除下载任务
     *
     * @param name 下载任务id
     */
    public synchronized void removeCommonTask(String name) {
        if (tasks == null || StringUtil.isEmpty(name)) {
            return;
        }

        // Only forgets the task; it is not paused or cancelled here.
        tasks.remove(name);
    }

    public synchronized DownloadTask getCommonTask(String name) {
        if (tasks == null || StringUtil.isEmpty(name)) {
            return null;
        }
        return tasks.get(name);
    }
}
