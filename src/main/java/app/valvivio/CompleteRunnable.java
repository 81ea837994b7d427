/*
 * Posted by ValviVioTask after a finished download; running it has the read-order manager's read
 * config start the next waiting task.
 */
package app.valvivio;

import app.eltetro.ReadOrderTaskManager;

class CompleteRunnable implements Runnable {
    final ValviVioTask owner;


    CompleteRunnable(ValviVioTask owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        ReadOrderTaskManager.getInstance().getReadConfig().startNextWaitingTask();
    }
}
