/*
 * Main-thread runnable that broadcasts the manager's current upload selection, so listeners can
 * refresh after the queue changes.
 */
package wifi.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;

class DataChangedBroadcast implements Runnable {
    final WifiSyncManager owner;

    DataChangedBroadcast(WifiSyncManager wifiSyncManager) {
        this.owner = wifiSyncManager;
    }

    public void run() {
        Intent iWifi = new Intent("ACTION_WIFI_SENDING_DATACHANGED");
        Bundle bdSearch = new Bundle();
        // The selection is read when run executes, not when the runnable was created.
        bdSearch.putSerializable("list", owner.selectedItems);
        iWifi.putExtras(bdSearch);
        ActionManager.sendBroadcast(iWifi);
    }
}
