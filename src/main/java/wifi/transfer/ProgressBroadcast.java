/*
 * Main-thread runnable that broadcasts one item's upload percentage, computed in FileRequestBody,
 * together with the item. notifyProgress posts it only while the item is still in the manager's
 * selection.
 */
package wifi.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

class ProgressBroadcast implements Runnable {
    final WifiSyncManager owner;
    final LocalFileItem item;
    final int progress;

    ProgressBroadcast(WifiSyncManager owner, LocalFileItem item, int progress) {
        this.owner = owner;
        this.item = item;
        this.progress = progress;
    }

    public void run() {
        Intent iWifi = new Intent("ACTION_WIFI_SENDING_PROGRESS");
        Bundle bdSearch = new Bundle();
        bdSearch.putSerializable("item", item);
        // progress is the integer percentage of the file's bytes written so far.
        bdSearch.putInt("progress", progress);
        iWifi.putExtras(bdSearch);
        ActionManager.sendBroadcast(iWifi);
    }
}
