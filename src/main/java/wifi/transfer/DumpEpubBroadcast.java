/*
 * Main-thread runnable that startUpload uses instead of uploading: it broadcasts the whole chosen
 * list together with the subset whose names already exist as .zyepub books on the receiving
 * device.
 */
package wifi.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;

import java.util.ArrayList;

class DumpEpubBroadcast implements Runnable {
    final WifiSyncManager owner;
    final ArrayList items;
    final ArrayList dumpItems;

    /**
     * Argument order differs from broadcastDumpEpub: allList comes first and becomes "list", while
     * itemList becomes "dumpList".
     */
    DumpEpubBroadcast(WifiSyncManager wifiSyncManager, ArrayList allList, ArrayList itemList) {
        this.owner = wifiSyncManager;
        this.items = allList;
        this.dumpItems = itemList;
    }

    public void run() {
        Intent iWifi = new Intent("ACTION_WIFI_SENDING_DUMPEPUB");
        Bundle bdSearch = new Bundle();
        bdSearch.putSerializable("list", items);
        bdSearch.putSerializable("dumpList", dumpItems);
        iWifi.putExtras(bdSearch);
        ActionManager.sendBroadcast(iWifi);
    }
}
