/*
 * Main-thread runnable that tells the book-list caller, if any, that local files were marked; it
 * passes null data.
 */
package wifi.transfer;

class EmptySuccessRunnable implements Runnable {
    final WifiSyncManager owner;
    final WifiSyncManager.ResultCallback callback;

    EmptySuccessRunnable(WifiSyncManager owner, WifiSyncManager.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
