/*
 * Per-URL download listener that records the downloaded file path in a shared map. It hands the
 * whole map to the listener once every expected URL has an entry.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.support.v4.util.ArrayMap;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class ImageDownloadCallback implements HttpEventListener {

    final ArrayMap map;
    final String key;
    final int expectedSize;
    final PushImageDownloader.OnImagesLoadedListener listener;

    ImageDownloadCallback(ArrayMap tempMap, String string, int oldSize, PushImageDownloader.OnImagesLoadedListener onImagesLoaded) {
        map = tempMap;
        key = string;
        expectedSize = oldSize;
        listener = onImagesLoaded;
    }

    @Override
    public void onHttpEvent(HttpTask task, int MsgType, Object objValue) {
        // Takes the same class lock as the cache-hit path in loadImages, so the put and the size
        // check are not interleaved with other writers.
        synchronized (PushImageDownloader.class) {
            String path = (String) objValue;
            map.put(key, path);
            // For example, with 3 URLs where 1 is cached and 2 are downloaded, the listener fires
            // on the second download callback, when the size reaches 3.
            if (map.size() == expectedSize && listener != null)
                listener.onImagesLoaded(map);
        }
    }
}
