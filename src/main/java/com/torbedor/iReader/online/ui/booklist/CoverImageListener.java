/*
 * Receives the cover image for one search result row and draws it on that row's icon view. A cover
 * is applied only if the bitmap is valid and its cache key still equals the row's icon path.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class CoverImageListener
        implements ImageListener {
    final ActivityBookListChannelSearch.ResultAdapter holder;
    final ActivityBookListChannelSearch.ResultViewHolder tag;

    CoverImageListener(ActivityBookListChannelSearch.ResultAdapter holder, ActivityBookListChannelSearch.ResultViewHolder tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // The view may have been recycled for another item, so check the cache key
        if ((!BitmapUtil.isInvalid(response.mBitmap)) && (response.mCacheKey.equals(this.tag.iconPath))) {
            // setCover replaces the drawn bitmap, and postInvalidate schedules a redraw that also
            // works when called off the UI thread.
            this.tag.iconView.setCover(response.mBitmap);
            this.tag.iconView.postInvalidate();
        }
    }
}
