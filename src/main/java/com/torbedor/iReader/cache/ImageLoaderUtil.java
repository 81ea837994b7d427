package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Key and value checks of the image loader.
 */
class ImageLoaderUtil {

    /** The cache key of a URL decoded within the size limits; the URL itself when there are none. */
    static String getCacheKey(String url, int maxWidth, int maxHeight) {
        if (maxWidth == 0 && maxHeight == 0) {
            return url;
        }
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    static boolean isEmpty(String key) {
        return key == null || key.length() == 0;
    }

    /** Reads the stream to its end; sizeHint is the expected length. */
    static byte[] readBytes(InputStream in, int sizeHint) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(sizeHint, 1024));
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** True when there is no bitmap that can be drawn. */
    static boolean isNullOrRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
