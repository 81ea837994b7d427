/*
 * Handles the reply to one file upload and moves the queue on. onFailure marks the item failed
 * (4). onResponse marks it done (5), unless it is the last selected item and the server code is
 * nonzero. uploadingItem is cleared in every case. uploadNext then starts the next queued item,
 * except after a failure on the last item, which posts a failure broadcast instead.
 */
package wifi.transfer;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;

class UploadResponseCallback implements Callback {
    final WifiSyncManager owner;
    final LocalFileItem item;

    UploadResponseCallback(WifiSyncManager owner, LocalFileItem item) {
        this.owner = owner;
        this.item = item;
    }

    public void onFailure(Call call, IOException e) {
        item.position = 4;
        item.toAdd = false;
        owner.notifyStatus(item, item.position);
        owner.uploadingItem = null;
        // Only a failure on the last selected item is announced; earlier failures only show up in
        // the queue status failure count.
        if (owner.selectedItems.indexOf(item) == owner.selectedItems.size() - 1) {
            owner.notifyFailure(item, -1, APP.getString(R.string.wifi_client_upload_fail_content));
        } else {
            owner.uploadNext();
        }
    }

    public void onResponse(Call call, Response response) throws IOException {
        int code = 0;
        String msg = "";
        try {
            // A body that is not JSON leaves code at 0, which counts as success.
            JSONObject respJson = new JSONObject(response.body().string());
            code = respJson.optInt("code");
            msg = respJson.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //最后一条且code不为0时通知失败
        if (owner.selectedItems.indexOf(item) == owner.selectedItems.size() - 1 && code != 0) {
            item.position = 4;
            owner.uploadingItem = null;
            owner.notifyStatus(item, item.position);
            owner.notifyFailure(item, code, msg);
            owner.broadcastQueueStatus();
        } else {
            item.position = 5;
            owner.notifyStatus(item, item.position);
            owner.uploadingItem = null;
            owner.uploadNext();
        }
    }
}
