/*
 * Delivers an asynchronously loaded emoticon or pack icon to the ImageView that asked for it, and
 * ignores load errors.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

final class EmotIconListener implements ImageListener {

    EmotIconListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // The tag that ZyEditorHelper.setBitmap sets must still equal this response's cache key,
        // so a view reused for another icon ignores a late result; recycled bitmaps are skipped as
        // well.
        if (response.mBitmap != null && !response.mBitmap.isRecycled() && imageView.getTag() != null && response.mCacheKey.equals(imageView.getTag())) {
            imageView.setImageBitmap(response.mBitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }

    final ImageView imageView;
}
