package imagecache;

import android.graphics.Bitmap;

/**
 * A bitmap cache by key, with an optional disk layer and memory trimming.
 */
public interface ImageCache {
    Bitmap put(String key, Bitmap bitmap);

    Bitmap get(String key);

    void clear();

    Bitmap getFromDisk(String key);

    void trimMemory(int level);
}
