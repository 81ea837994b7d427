/*
 * Cleanup observer for StopTaskRunnable: whatever the outcome, the task drops all observers and
 * its key leaves the running and background maps.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;

class StopTaskCallback implements Observer2 {

final StopTaskRunnable owner;
StopTaskCallback(StopTaskRunnable owner) {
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
