package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * Sets a loaded cover bitmap on a result row's icon view; load errors are ignored.
 */
class CoverImageListener
        implements ImageListener {
    final ActivityBookListChannelSearch.ResultAdapter holder;
    final ActivityBookListChannelSearch.ResultViewHolder tag;

    CoverImageListener(ActivityBookListChannelSearch.ResultAdapter paramResultAdapter, ActivityBookListChannelSearch.ResultViewHolder paramResultViewHolder) {
        this.holder = paramResultAdapter;
        this.tag = paramResultViewHolder;
    }

    @Override
    public void onErrorResponse(ErrorVolley paramErrorVolley) {
    }

    @Override
    public void onResponse(ImageContainer paramImageContainer, boolean paramBoolean) {
        // The view may have been recycled for another item, so check the cache key
        if ((!BitmapUtil.isInvalid(paramImageContainer.mBitmap)) && (paramImageContainer.mCacheKey.equals(this.tag.iconPath))) {
            this.tag.iconView.setCover(paramImageContainer.mBitmap);
            this.tag.iconView.postInvalidate();
        }
    }
}
