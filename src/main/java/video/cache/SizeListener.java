/*
 * Takes the response headers of the HEAD request that VideoCache.fetchSize sends, records the
 * video's byte length in the cache's map and info file, and wakes the thread waiting on the shared
 * lock.
 */
package video.cache;

import android.text.TextUtils;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.HashMap;

class SizeListener implements HttpEventListener {

    final VideoCache cache;
    final Object lock;
    final String url;

    SizeListener(VideoCache cache, Object lock, String url) {
        this.cache = cache;
        this.lock = lock;
        this.url = url;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object param) {
        switch (event) {
        case 10:
            @SuppressWarnings("unchecked")
            HashMap<String, String> headers = (HashMap<String, String>) param;
            synchronized (lock) {
                // Redirect headers skip the notify, so fetchSize keeps waiting for the headers of
                // the final response.
                if (task.isRedirect()) {
                    break;
                }
                final String contentType = headers.get("content-type");
                String contentLength = headers.get("content-length");
                // A missing length, a non-video type or an unparsable number stores nothing but
                // still notifies, and fetchSize then finds no size and throws.
                if (!TextUtils.isEmpty(contentLength) && !TextUtils.isEmpty(contentType) && contentType.contains("video")) {
                    try {
                        int size = Integer.parseInt(contentLength);
                        cache.sizes.put(url, size);
                        cache.saveSize(url, size);
                    } catch (Exception e) {
                    }
                }

                lock.notifyAll();
            }
            break;
        }
    }
}
