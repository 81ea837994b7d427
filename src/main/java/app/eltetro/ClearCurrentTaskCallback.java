/*
 * Clears the manager's front task when that task notifies.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;

class ClearCurrentTaskCallback implements Observer2 {

    final ReadOrderTaskManager manager;
    ClearCurrentTaskCallback(ReadOrderTaskManager manager) {
        this.manager = manager;
    }
    @Override
    public void onNotify(Subject subject, boolean success, Object data) {

        // The identity check ignores notices from any task that is no longer the front task. A
        // match is detached and cleared, and then postPauseAllBackground is called.
        if ((manager.frontTask != null && manager.frontTask == subject)) {
            manager.frontTask.deleteObservers();
            manager.frontTask = null;
            manager.postPauseAllBackground();
        }
    }
}
