/*
 * Delivers the asynchronous cover load started by BookSpan by storing the bitmap on that span;
 * load errors are ignored, so the span keeps drawing its placeholder rectangle.
 */
package editor.span;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

class BookCoverListener implements ImageListener {
    final BookSpan span;
    final String cacheKey;

    BookCoverListener(BookSpan span, String key) {
        this.span = span;
        cacheKey = key;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // The case-insensitive key match ignores responses for another image, and a recycled
        // bitmap is never stored.
        if (container.mBitmap != null && !container.mBitmap.isRecycled()
                && container.mCacheKey.equalsIgnoreCase(cacheKey)) {
            span.cover = container.mBitmap;
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
