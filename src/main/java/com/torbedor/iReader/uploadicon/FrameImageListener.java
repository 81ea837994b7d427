/*
 * Loads the avatar frame bitmap for AvatartFrameView and falls back to the default frame on error.
 */
package com.torbedor.iReader.uploadicon;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class FrameImageListener implements ImageListener {
    final AvatartFrameView frameView;

    FrameImageListener(AvatartFrameView avatartFrameView) {
        frameView = avatartFrameView;
    }

    @Override
    public void onErrorResponse(ErrorVolley volleyError) {
        // Any load error switches the view to the default frame.
        frameView.loadDefaultFrame();
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean ignored) {
        if (!BitmapUtil.isRecycled(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(frameView.getTag(R.id.bitmap_str_key))) {
            // The key check ignores a late response for a frame URL the view no longer shows;
            // postInvalidate schedules a redraw from any thread.
            frameView.mFrameBitmap = imageContainer.mBitmap;
            frameView.postInvalidate();
        }
    }
}
