/*
 * Observer that, when its own task notifies, strips the task's observers and drops its key from
 * the manager's running and pending background maps, whatever isOk says.
 */
package app.eltetro;

import app.task.Observer2;
import app.task.Subject;

class BackgroundTaskCallback implements Observer2 {

  final ReadOrderTaskManager manager;
  final EpubTask task;
  final String key;

  BackgroundTaskCallback(ReadOrderTaskManager manager, EpubTask task, String key) {
    this.manager = manager;
    this.task = task;
    this.key = key;
  }

  @Override public void onNotify(Subject observable, boolean isOk, Object data) {
    if (task != null && task == observable) {
      task.deleteObservers();
      manager.runningBackgroundTasks.remove(key);
      manager.backgroundTasks.remove(key);
    }
  }
}
