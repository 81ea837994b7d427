package bitmapcache;

import android.graphics.Bitmap;

/**
 * A bitmap cache read and written by key.
 */
public interface ImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
