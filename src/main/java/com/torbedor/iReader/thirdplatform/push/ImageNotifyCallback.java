/*
 * Receives downloaded image paths and shows a big-picture notification. The two captured keys
 * select the title and content image paths from the finished map.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Map;

class ImageNotifyCallback implements PushImageDownloader.OnImagesLoadedListener {

    final PushManager manager;
    final Context context;
    final PushMessage message;
    final String titleKey;
    final String contentKey;
    final Intent intent;
    final Bitmap bitmap;

    ImageNotifyCallback(PushManager pushManager, Context ctx, PushMessage serverMsg, String key, String key2, Intent intent2, Bitmap tempBitmap) {
        manager = pushManager;
        context = ctx;
        message = serverMsg;
        titleKey = key;
        contentKey = key2;
        intent = intent2;
        bitmap = tempBitmap;
    }

    @Override
    public void onImagesLoaded(Map<String, String> map) {
        // A null map means no images were requested, so nothing is shown. Exceptions are swallowed
        // silently.
        if (map != null) {
            try {
                manager.showBigPicNotification(context, message, map.get(titleKey), map.get(contentKey), intent, bitmap);
            } catch (Exception e) {
            }
        }
    }
}
