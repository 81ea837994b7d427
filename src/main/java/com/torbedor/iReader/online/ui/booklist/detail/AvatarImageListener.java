/*
 * Receives the avatar image load started by RefreshDetailRunnable and forwards usable bitmaps to
 * the main thread; errors are ignored, so the default avatar set before the request stays.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class AvatarImageListener implements ImageListener {
    final RefreshDetailRunnable outer;

    AvatarImageListener(RefreshDetailRunnable refreshDetailRunnable) {
        this.outer = refreshDetailRunnable;
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // The cache key must equal the tag stored on the view, so a response for an older avatar
        // request is not shown.
        if (!BitmapUtil.isInvalid(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(this.outer.fragment.avatarIv.getTag(R.id.bitmap_str_key))) {
            this.outer.fragment.getActivity().runOnUiThread(new AvatarBitmapRunnable(this, imageContainer));
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley arg0) {
    }
}
