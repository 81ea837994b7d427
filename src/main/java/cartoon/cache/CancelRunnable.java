/*
 * Tells the adapter's callback the action failed, with a null argument, when run.
 */
package cartoon.cache;

class CancelRunnable implements Runnable {
    final HttpCallbackAdapter adapter;

    CancelRunnable(HttpCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.callback.onActionFailed(null);
    }
}
