/*
 * Runnable that, when run, calls the manager's startFrontTaskInternal with the observer it was
 * built with, which may be null.
 */
package app.eltetro;

import app.task.Observer2;

class StartFrontTaskRunnable implements Runnable {

  final ReadOrderTaskManager manager;
  final Observer2 observer;

  StartFrontTaskRunnable(ReadOrderTaskManager manager, Observer2 observer) {
    this.manager = manager;
    this.observer = observer;
  }

  @Override public void run() {
    manager.startFrontTaskInternal(observer);
  }
}
