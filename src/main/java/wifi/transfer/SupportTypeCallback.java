/*
 * Handles the HTTP reply to the supported-types request and answers the caller on the main thread.
 * Event 0 posts a network error. Event 5 parses the body as a list of strings and posts it, or
 * posts a JSON error when the cast or the parse throws. Other events are ignored.
 */
package wifi.transfer;

import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

class SupportTypeCallback implements HttpEventListener {
    final WifiSyncManager owner;
    final WifiSyncManager.ResultCallback callback;

    SupportTypeCallback(WifiSyncManager owner, WifiSyncManager.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onHttpEvent(HttpTask httpTask, int event, Object param) {
        // 0: 网络错误, 5: 返回数据
        switch (event) {
            case 0:
                owner.mainHandler.post(new SupportNetErrorRunnable(SupportTypeCallback.this));
                break;
            case 5:
                try {
                    List<String> supportTypeList = JsonUtil.parseList(((String) param), String.class);
                    owner.mainHandler.post(new SupportSuccessRunnable(SupportTypeCallback.this, supportTypeList));
                } catch (Exception e) {
                    owner.mainHandler.post(new SupportJsonErrorRunnable(SupportTypeCallback.this));
                }
                break;
            default:
                break;
        }
    }
}
