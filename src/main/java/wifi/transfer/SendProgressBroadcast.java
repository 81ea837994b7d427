/*
 * Main-thread runnable that broadcasts queue status: the 1-based position of the item being
 * uploaded, the pending total and the failure count.
 */
package wifi.transfer;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class SendProgressBroadcast implements Runnable {
    final WifiSyncManager owner;
    final int progress;
    final int failCount;

    SendProgressBroadcast(WifiSyncManager owner, int progress, int failCount) {
        this.owner = owner;
        this.progress = progress;
        this.failCount = failCount;
    }

    public void run() {
        Intent iWifi = new Intent("ACTION_WIFI_SENDING");
        iWifi.putExtra("current", progress);
        // total is read when run executes, so it can differ from the list size used to compute
        // current.
        iWifi.putExtra("total", owner.pendingItems.size());
        iWifi.putExtra("error", failCount);
        ActionManager.sendBroadcast(iWifi);
    }
}
