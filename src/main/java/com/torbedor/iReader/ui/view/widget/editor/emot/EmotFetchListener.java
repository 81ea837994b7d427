/*
 * Receives the image for an EmotImageFetchTask, hands it to the drawable that requested it, then
 * asks that drawable's callback, if still held, to redraw. Null or recycled bitmaps are dropped,
 * as are responses whose cache key differs from the task's cache path (compared ignoring case).
 * Errors are ignored, so the placeholder stays.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

class EmotFetchListener implements ImageListener {

    final EmotImageFetchTask task;

    EmotFetchListener(EmotImageFetchTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        if (container.mBitmap == null || container.mBitmap.isRecycled()) {
            return;
        }
        if (container.mCacheKey.equalsIgnoreCase(task.cachePath)) {
            task.owner.applyBitmap(container.mBitmap);
            if (task.owner.callback != null && task.owner.callback.get() != null) {
                task.owner.callback.get().invalidateDrawable(task.owner);
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
