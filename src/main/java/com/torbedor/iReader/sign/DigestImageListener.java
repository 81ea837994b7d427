/*
 * Image-load callback for DigestLayout. It places the loaded bitmap into the digest image view
 * only if the bitmap is not recycled and its cache key still equals the path tagged on the view.
 */
package com.torbedor.iReader.sign;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class DigestImageListener implements ImageListener {
    final DigestLayout layout;

    DigestImageListener(DigestLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // bindDigest re-tags the view before each load, so a late response for an older path fails
        // this check and is dropped.
        if (!BitmapUtil.isRecycled(response.mBitmap)
                && response.mCacheKey.equals(layout.digestMedia.getTag(R.id.bitmap_str_key))) {
            layout.digestMedia.setImageBitmap(response.mBitmap);
        }
    }

    /**
     * Errors are ignored, leaving the previously shown image in place.
     */
    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
