/*
 * Receives a cover image for one slot of the header view and passes it to the fragment's
 * setCoverBitmap when it still belongs there; errors are ignored.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class HeaderCoverImageListener implements ImageListener {
    final BookListDetailFragment fragment;
    /**
     * Index of the header slot this image was requested for, used both to read the slot's label
     * and to place the bitmap.
     */
    final int position;

    HeaderCoverImageListener(BookListDetailFragment bookListDetailFragment, int position) {
        this.fragment = bookListDetailFragment;
        this.position = position;
    }

    @Override
    public void onErrorResponse(ErrorVolley ErrorVolley) {
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // The cache key must equal the slot's current label, so a late image for a slot that has
        // since been relabeled is dropped.
        if (!BitmapUtil.isInvalid(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(this.fragment.headView.getLabel(this.position))) {
            this.fragment.setCoverBitmap(this.position, imageContainer.mBitmap, imageContainer.mCacheKey);
        }
    }
}
