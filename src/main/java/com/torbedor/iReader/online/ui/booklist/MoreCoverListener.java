/*
 * Receives cover image loads for a row in the "more" listing and animates the cover in when the
 * bitmap is still the one the row wants. Load errors are ignored.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class MoreCoverListener implements ImageListener {

    final ActivityBookListChannelMore.BookListAdapter holder;
    final ActivityBookListChannelMore.ChannelViewHolder item;
    MoreCoverListener(ActivityBookListChannelMore.BookListAdapter holder, ActivityBookListChannelMore.ChannelViewHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // Drops invalid bitmaps and drops responses whose cache key no longer equals the holder's
        // iconPath, which means the holder now wants a different image.
        if (BitmapUtil.isBitmapInvalid(container.mBitmap) ||
                !container.mCacheKey.equals(item.iconPath)) {
            return;
        }
        item.iconView.animateToCover(container.mBitmap);
        // After the animation starts, postInvalidate requests a redraw of the cover view, and it
        // can be called from any thread.
        item.iconView.postInvalidate();
    }
}
