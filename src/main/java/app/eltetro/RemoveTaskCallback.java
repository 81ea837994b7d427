/*
 * Cleanup observer for RemoveTaskRunnable: on any outcome the task loses all observers and its key
 * is removed from both the running and the background maps.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;

class RemoveTaskCallback implements Observer2 {

    final RemoveTaskRunnable owner;

    RemoveTaskCallback(RemoveTaskRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        EpubTask task = (EpubTask) subject;
        task.deleteObservers();
        owner.manager.runningBackgroundTasks.remove(task.getTaskKey());
        owner.manager.backgroundTasks.remove(task.getTaskKey());
    }
}
