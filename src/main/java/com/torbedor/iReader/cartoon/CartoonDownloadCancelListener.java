package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.cache.CartoonPageCache;

final class CartoonDownloadCancelListener implements APP.ProgressCancelListener {
    @Override
    public void onCancel(Object object) {
        String cartoonId = (String) object;
        CartoonPageCache.getInstance().stopHead(cartoonId);
    }
}
