/*
 * Receives cover image loads for a channel row and animates the cover in once a usable bitmap
 * arrives. Load errors are ignored, which leaves the row's current cover in place.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class ChannelCoverListener implements ImageListener {
    final ActivityBookListChannel.BookListAdapter holder;
    final ActivityBookListChannel.ViewHolder item;

    ChannelCoverListener(ActivityBookListChannel.BookListAdapter holder, ActivityBookListChannel.ViewHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onErrorResponse(ErrorVolley volleyError) {

    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean b) {
        // A response whose cache key differs from the holder's current iconPath is for another
        // image and is dropped, as is an invalid bitmap.
        if (BitmapUtil.isBitmapInvalid(imageContainer.mBitmap) ||
                !imageContainer.mCacheKey.equals(item.iconPath)) {
            return;
        }
        item.iconView.animateToCover(imageContainer.mBitmap);
    }
}
