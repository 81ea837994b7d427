/*
 * When run, fails and drops every background task whose getTaskType() equals status. For
 * ChapDownloadTask2 that value is the book id, so this stops all of one book's chapter downloads.
 */
package app.eltetro;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

class CancelStatusTasksRunnable implements Runnable {

    final int status;
    final ReadOrderTaskManager manager;

    CancelStatusTasksRunnable(ReadOrderTaskManager manager, int status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void run() {
        if (manager.backgroundTasks != null && manager.backgroundTasks.size() > 0) {
            // Matches are collected first, so the maps are changed only after the loop over
            // backgroundTasks.values() has ended.
            ArrayList<EpubTask> tmp = null;
            for (EpubTask task : manager.backgroundTasks.values()) {
                if (task.getTaskType() == status) {
                    if (tmp == null) {
                        tmp = new ArrayList<>();
                    }
                    tmp.add(task);
                }
            }
            if (tmp != null) {
                for (EpubTask t2 : tmp) {
                    LOG.D("VALVIVIO", "cancelAllBackgroundTask CANCELED::" + t2.getTaskKey());
                    // Observers are removed before markFailed, so none of them is left to react to
                    // this cancellation.
                    t2.deleteObservers();
                    t2.markFailed();
                    manager.runningBackgroundTasks.remove(t2.getTaskKey());
                    manager.backgroundTasks.remove(t2.getTaskKey());
                }
            }
        }
    }
}
