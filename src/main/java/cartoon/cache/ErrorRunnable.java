/*
 * Tells the adapter's callback the action failed, with null, after a response body could not be
 * parsed.
 */
package cartoon.cache;

class ErrorRunnable implements Runnable {
    final HttpCallbackAdapter adapter;

    ErrorRunnable(HttpCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.callback.onActionFailed(null);
    }
}
