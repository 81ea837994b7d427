/*
 * Adapts HTTP events from a GET on a CacheHttpChannel into ResponseListener calls: event code 5
 * passes the message to onSuccess as a String, code 0 reports a NetworkErrorException, and any
 * other code is ignored.
 */
package message;

import android.accounts.NetworkErrorException;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * MessageRequest Get请求Http事件监听
 */
class GetHttpListener implements HttpEventListener {

    final MessageRequest request;
    final ResponseListener callback;

    GetHttpListener(MessageRequest request, ResponseListener callback) {
        this.request = request;
        this.callback = callback;
    }



    @Override
    public void onHttpEvent(HttpTask task, int what, Object message) {
        switch (what) {
            case 5:
                callback.onSuccess((String)message);
                break;
            case 0:
                callback.onFailure(new NetworkErrorException());
                break;
        }
    }
}
