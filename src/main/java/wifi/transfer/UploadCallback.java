/*
 * OkHttp callback for the send-list POST; both methods are empty, so neither a failure nor a reply
 * of that request changes any state.
 */
package wifi.transfer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class UploadCallback implements Callback {
    final WifiSyncManager owner;

    UploadCallback(WifiSyncManager wifiSyncManager) {
        this.owner = wifiSyncManager;
    }

    public void onFailure(Call call, IOException e) {
    }

    public void onResponse(Call call, Response response) throws IOException {
    }
}
