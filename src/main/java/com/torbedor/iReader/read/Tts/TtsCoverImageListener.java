/*
 * Receives the asynchronously loaded book cover and puts it into the TTS notification. When a live
 * bitmap arrives and the service still holds its RemoteViews, the image is set on the cover view.
 * The notification is then rebuilt with the title, subtitle and request id captured at
 * construction. Errors are ignored, so the notification stays as it was.
 */
package com.torbedor.iReader.read.Tts;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * Async load cover image to show in notification
 *
 */
class TtsCoverImageListener implements ImageListener {
    final TTSService service;
    final String title;
    final String subtitle;
    final int requestId;
    TtsCoverImageListener(TTSService service, String title, String subtitle, int requestId) {
        this.service = service;
        this.title = title;
        this.subtitle = subtitle;
        this.requestId = requestId;
    }

    public void onErrorResponse(ErrorVolley error) {
    }

    public void onResponse(ImageContainer container, boolean isImmediate) {
        if (!BitmapUtil.isRecycled(container.mBitmap)) {
            if (service.remoteViews != null) {
                service.remoteViews.setImageViewBitmap(R.id.img_notification_cover, container.mBitmap);

                service.updateNotification(title, subtitle, requestId);
            }
        }
    }
}
