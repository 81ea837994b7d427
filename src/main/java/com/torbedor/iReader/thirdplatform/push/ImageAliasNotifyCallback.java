/*
 * Receives downloaded image paths and shows a small-picture notification for the message, using
 * the style item and a bitmap passed in ahead of time.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Map;

class ImageAliasNotifyCallback implements PushImageDownloader.OnImagesLoadedListener {

    final PushManager manager;
    final Context context;
    final PushMessage message;
    final PushStyle.PushStyleItem listener;
    final String contentKey;
    final Intent intent;
    final Bitmap bitmap;

    ImageAliasNotifyCallback(PushManager pushManager, Context ctx, PushMessage serverMsg, PushStyle.PushStyleItem pushConfig, String key, Intent intent2, Bitmap tempBitmap) {
        manager = pushManager;
        context = ctx;
        message = serverMsg;
        listener = pushConfig;
        contentKey = key;
        intent = intent2;
        bitmap = tempBitmap;
    }

    @Override
    public void onImagesLoaded(Map<String, String> map) {
        // A null map means nothing was downloaded, so no notification is shown. Exceptions from
        // building the notification are swallowed without a log, so a failure just shows nothing.
        if (map != null) {
            try {
                manager.showSmallPicNotification(context, message, listener, map.get(contentKey), intent, bitmap);
            } catch (Exception e) {
            }
        }
    }
}
