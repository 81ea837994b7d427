package cartoon.cache;

import callback.ActionCallback;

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
                loader.handler.post(new CancelRunnable(this));
                break;
            case 5:
                // the response body arrives as a string
                try {
                    String data = (String)body;
                    List urls = CartoonChapterLoader.access$4000(loader, data);
                    loader.handler.post(new SuccessRunnable(this, urls));
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.handler.post(new ErrorRunnable(this));
                }
                break;
            default:
                break;
        }
    }
}
