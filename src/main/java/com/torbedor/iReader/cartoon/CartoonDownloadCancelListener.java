/*
 * Cancel handler for the download-opening progress dialog: it casts the payload to a cartoon id
 * and stops that cartoon's head loading.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.APP;
import cartoon.cache.CartoonHeadManager;

final class CartoonDownloadCancelListener implements APP.ProgressCancelListener {
    @Override
    public void onCancel(Object object) {
        String cartoonId = (String) object;
        CartoonHeadManager.getInstance().stopHead(cartoonId);
    }
}
