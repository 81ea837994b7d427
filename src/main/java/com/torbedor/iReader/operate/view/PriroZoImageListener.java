/*
 * Puts a downloaded icon on PriroZo's float view once VolleyLoader delivers it. Invalid bitmaps
 * are dropped, and a response is applied only when its cache key equals the key tagged on the
 * current float view, so an image meant for a replaced view is ignored. Errors are only logged.
 */
package com.torbedor.iReader.operate.view;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;

class PriroZoImageListener implements ImageListener {

    final PriroZo owner;

    PriroZoImageListener(PriroZo priroZo) {
        owner = priroZo;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (BitmapUtil.isInvalid(response.mBitmap)) {
            return;
        }
        // the float view may have been removed before the image arrived
        if (owner.floatView != null && response.mCacheKey.equals(owner.floatView.getTag(R.id.bitmap_str_key))) {
            owner.floatView.setImageBitmap(response.mBitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        LOG.i(error.toString());
    }
}
