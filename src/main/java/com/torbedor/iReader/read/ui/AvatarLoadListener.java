package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * The avatar of an idea's writer came: it shows in the row, unless the row now shows another
 * writer.
 */
class AvatarLoadListener implements ImageListener {
    final BookBrowserFragment.IdeaListAdapter adapter;
    final BookBrowserFragment.IdeaItemViewHolder holder;

    AvatarLoadListener(BookBrowserFragment.IdeaListAdapter adapter, BookBrowserFragment.IdeaItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response != null && response.mBitmap != null && !response.mBitmap.isRecycled()
                && (holder.avatarPath == null || holder.avatarPath.equals(response.mCacheKey))) {
            holder.avatarView.setImageBitmap(response.mBitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
