/*
 * Main-thread runnable that broadcasts an item's new position state, such as uploading, failed or
 * done, whenever notifyStatus finds the item still selected.
 */
package wifi.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

class StatusBroadcast implements Runnable {
    final WifiSyncManager owner;
    final LocalFileItem item;
    final int status;

    StatusBroadcast(WifiSyncManager owner, LocalFileItem item, int status) {
        this.owner = owner;
        this.item = item;
        this.status = status;
    }

    public void run() {
        Intent iWifi = new Intent("ACTION_WIFI_SENDING_STATUS");
        Bundle bdSearch = new Bundle();
        bdSearch.putSerializable("item", item);
        // status is the position code passed to notifyStatus, not read again from the item here.
        bdSearch.putInt("status", status);
        iWifi.putExtras(bdSearch);
        ActionManager.sendBroadcast(iWifi);
    }
}
