/*
 * Cancel handler for the opening progress dialog: it treats the payload as a cartoon id, closes
 * that id's asset save session, then stops its head loading.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.APP;
import app.fee.AssetSaveManager;
import cartoon.cache.CartoonHeadManager;

final class CartoonOpenCancelListener implements APP.ProgressCancelListener {
    @Override
    public void onCancel(Object object) {
        String cartoonId = (String) object;
        AssetSaveManager.getInstance().closeSession(cartoonId);
        CartoonHeadManager.getInstance().stopHead(cartoonId);
    }
}
