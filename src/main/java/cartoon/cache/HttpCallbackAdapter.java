/*
 * Turns HTTP task events into ActionCallback results. Every report is posted to the loader's main
 * handler, so the callback runs on that handler's thread. Event type 0 reports failure. Type 5
 * parses the string body into a list and reports success or failure. Every other type is ignored.
 */
package cartoon.cache;

import app.drasalia.callback.ActionCallback;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

class HttpCallbackAdapter implements HttpEventListener {
    final ActionCallback callback;
    final CartoonChapterLoader loader;

    HttpCallbackAdapter(CartoonChapterLoader loader, ActionCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onHttpEvent(HttpTask task, int type, Object body) {
        switch (type) {
            case 0:
                loader.mainHandler.post(new CancelRunnable(this));
                break;
            case 5:
                // the response body arrives as a string
                try {
                    // A body that is not a String throws ClassCastException here, and the catch
                    // turns that into ErrorRunnable.
                    String data = (String)body;
                    List urls = loader.parseAssetIds(data);
                    loader.mainHandler.post(new SuccessRunnable(this, urls));
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.mainHandler.post(new ErrorRunnable(this));
                }
                break;
            default:
                break;
        }
    }
}
