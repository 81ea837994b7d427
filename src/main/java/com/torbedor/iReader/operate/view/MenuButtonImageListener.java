package com.torbedor.iReader.operate.view;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.tools.BitmapUtil;

/** Puts a pendant's icon on its menu button once loaded, unless the button shows another one now. */
class MenuButtonImageListener implements ImageListener {
    final FloatingActionMenu menu;
    final FloatingActionButton button;

    MenuButtonImageListener(FloatingActionMenu menu, FloatingActionButton button) {
        this.menu = menu;
        this.button = button;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtil.isInvalid(response.mBitmap) && response.mCacheKey.equals(button.getTag(R.id.bitmap_str_key))) {
            button.setImageBitmap(response.mBitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
