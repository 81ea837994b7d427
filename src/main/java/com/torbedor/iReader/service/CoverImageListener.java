/*
 * Receives the cover bitmap loaded for AudioNotificationServiceBase, places it in the
 * notification's RemoteViews and forces a redraw using the play status captured when the load
 * began; load errors are ignored.
 */
package com.torbedor.iReader.service;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class CoverImageListener implements ImageListener {
    final AudioNotificationServiceBase owner;
    final int status;

    CoverImageListener(AudioNotificationServiceBase owner, int status) {
        super();
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void onErrorResponse(ErrorVolley err) {

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Skips invalid bitmaps and services whose views were never built.
        if (!BitmapUtil.isInvalid(response.mBitmap) && owner.remoteViews != null) {
            owner.remoteViews.setImageViewBitmap(
                    R.id.img_notification_cover, response.mBitmap);
            owner.updatePlayState(status, true);
        }
    }
}
