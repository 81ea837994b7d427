/*
 * Orders DownloadTasks by the same rule as DownloadTask.compareWith: lower action code first, then
 * oldest first for downloads and caches and newest first for other actions.
 */
package app.drasalia;

import java.util.Comparator;

/**
 * 任务比较器
 */

public class TaskComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareTasks((DownloadTask) obj1, (DownloadTask) obj2);
    }

    /**
     * Example: two caches created at 500 and 300 give 200, so the one created at 300 comes first.
     */
    public int compareTasks(DownloadTask task1, DownloadTask task2) {
        if (task1.action == task2.action) {
            if (task1.action == DownloadTask.TYPE_DOWNLOAD || task1.action == DownloadTask.TYPE_CACHE) {
                return (int) (task1.createTime - task2.createTime);
            } else {
                return (int) (task2.createTime - task1.createTime);
            }
        } else {
            return task1.action - task2.action;
        }
    }
}
