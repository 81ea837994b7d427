/*
 * Runnable that, when run, passes its key to the manager's cancelTaskInternal.
 */
package app.eltetro;

class RemoveByKeyRunnable implements Runnable {
    final String key;
    final ReadOrderTaskManager manager;
    RemoveByKeyRunnable(ReadOrderTaskManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        manager.cancelTaskInternal(key);
    }
}
