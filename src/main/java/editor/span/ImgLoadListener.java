/*
 * Receives the result of ImgSpan's image download, storing the bitmap and reporting success, or
 * reporting a download failure when the response has no usable bitmap, belongs to another cache
 * key, or ends in an error.
 */
package editor.span;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

class ImgLoadListener implements ImageListener {
    final ImgSpan span;
    final String cacheKey;

    ImgLoadListener(ImgSpan span, String key) {
        this.span = span;
        cacheKey = key;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        if (container.mBitmap != null && !container.mBitmap.isRecycled()
                && container.mCacheKey.equalsIgnoreCase(cacheKey)) {
            span.bitmap = container.mBitmap;
            span.onLoadSuccess();
        } else {
            span.onLoadFailed();
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        span.onLoadFailed();
    }
}
