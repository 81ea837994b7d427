/*
 * Receives the avatar bitmap requested by BindCommentDetailTask and sets it on the activity's
 * avatar view.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class CoverImageListener implements ImageListener {

    final BindCommentDetailTask owner;

    CoverImageListener(BindCommentDetailTask owner) {
        this.owner = owner;
    }

    /**
     * The empty error handler leaves whatever image the view already shows.
     */
    @Override
    public void onErrorResponse(ErrorVolley volleyError) {
    }

    @Override
    public void onResponse(ImageContainer response, boolean immediate) {
        // Only apply the bitmap if the view still waits for this image
        if (!BitmapUtil.isRecycled(response.mBitmap) && response.mCacheKey.equals(owner.activity.avatarView.getTag(R.id.bitmap_str_key))) {
            owner.activity.avatarView.setImageBitmap(response.mBitmap);
        }
    }
}
