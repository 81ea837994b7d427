/*
 * Main-thread runnable that broadcasts an upload failure for the last queued item. It carries the
 * server's code and message, or -1 and a local text when the request itself failed.
 */
package wifi.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

class SendFailBroadcast implements Runnable {
    final WifiSyncManager owner;
    final LocalFileItem item;
    final int code;
    final String message;

    SendFailBroadcast(WifiSyncManager owner, LocalFileItem item, int code, String message) {
        this.owner = owner;
        this.item = item;
        this.code = code;
        this.message = message;
    }

    public void run() {
        Intent iWifi = new Intent("ACTION_WIFI_SENDING_LAST_FAIL");
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putInt("code", code);
        bundle.putString("msg", message);
        iWifi.putExtras(bundle);
        // Sent as an ordered broadcast, unlike the other transfer broadcasts, so receivers get it
        // one at a time in priority order.
        ActionManager.sendOrderedBroadcast(iWifi);
    }
}
