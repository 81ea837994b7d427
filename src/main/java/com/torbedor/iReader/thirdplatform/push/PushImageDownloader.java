/*
 * Resolves a set of image URLs to local file paths. Cached files are used directly and the rest
 * are downloaded. The listener gets one map from URL to path once every URL has an entry, either
 * synchronously or from the last download callback.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.SimpleHttpRequest;

import java.util.HashSet;
import java.util.Map;

public class PushImageDownloader {

    public static void loadImages(Context context,
                                  OnImagesLoadedListener onImagesLoaded, HashSet<String> set) {
        // A null or empty set tells the listener at once with a null map. Callers treat that map
        // as "no images".
        if (set == null || set.isEmpty()) {
            if (onImagesLoaded != null)
                onImagesLoaded.onImagesLoaded(null);
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        // The target count is taken before the loop. Both the cache path and the download
        // callbacks compare the map's size against it.
        int size = set.size();
        for (String url : set) {
            // The cache file is named by the URL's MD5, so the same URL always maps to the same
            // path and is downloaded only once while the file exists.
            String md5 = MD5.getMD5(url);
            String path = PATH.getCacheDir() + md5;
            if (FILE.isExist(path)) {
                synchronized (PushImageDownloader.class) {
                    map.put(url, path);
                    // When every URL is already cached, the listener runs inside this call, before
                    // loadImages returns.
                    if (map.size() == size && onImagesLoaded != null)
                        onImagesLoaded.onImagesLoaded(map);
                }
                continue;
            }
            SimpleHttpRequest request = new SimpleHttpRequest();
            // Parameters are appended only to the request URL. The map key stays the original URL,
            // so callers can look paths up by the message's image URL.
            String url2 = URL.appendURLParam(url);
            request.download(context, url2, path,
                    new ImageDownloadCallback(map, url, size, onImagesLoaded));
        }
    }

    public interface OnImagesLoadedListener {
        void onImagesLoaded(Map<String, String> finishedMap);
    }
}
