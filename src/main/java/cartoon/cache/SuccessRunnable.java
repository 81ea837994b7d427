/*
 * Hands a parsed result list to the adapter's callback when run, or reports failure with null when
 * the list is null.
 */
package cartoon.cache;

import java.util.List;

class SuccessRunnable implements Runnable {
    final List result;
    final HttpCallbackAdapter adapter;

    SuccessRunnable(HttpCallbackAdapter adapter, List result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            adapter.callback.onActionSuccess(result);
        } else {
            adapter.callback.onActionFailed(null);
        }
    }
}
