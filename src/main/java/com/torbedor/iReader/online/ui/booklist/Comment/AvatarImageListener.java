/*
 * Puts a downloaded avatar bitmap into a comment row's avatar view, but only when that view still
 * carries the cache key the request was made for. A recycled row therefore never shows another
 * comment's picture. Load errors are ignored, so the default avatar set in getView stays.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class AvatarImageListener implements ImageListener {
    final CommentListAdapter adapter;
    final com.torbedor.iReader.online.ui.booklist.Comment.CommentListAdapter.CommentViewHolder holder;

    AvatarImageListener(CommentListAdapter adapter, com.torbedor.iReader.online.ui.booklist.Comment.CommentListAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Recycled bitmaps are skipped, and isImmediate plays no part.
        if (!BitmapUtil.isRecycle(response.mBitmap)) {
            if (response.mCacheKey.equals(holder.avatarView.getTag(R.id.bitmap_str_key))) {
                holder.avatarView.setImageBitmap(response.mBitmap);
            }
        }
    }
}
