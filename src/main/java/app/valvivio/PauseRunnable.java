/*
 * Posted by ValviVioTask.pause; running it likewise asks the read-order manager's read config to
 * start the next waiting task.
 */
package app.valvivio;

import app.eltetro.ReadOrderTaskManager;

class PauseRunnable implements Runnable {
    final ValviVioTask owner;


    PauseRunnable(ValviVioTask owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        ReadOrderTaskManager.getInstance().getReadConfig().startNextWaitingTask();
    }
}
