/*
 * Receives the result of an image download and shows a one-style notification with the message's
 * image, or with no image. The manager, context, message and intent are captured when the download
 * starts and are used once the paths arrive.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.tools.BitmapUtil;

import java.util.Map;

class BitmapLoadCallback implements PushImageDownloader.OnImagesLoadedListener {

    final PushManager manager;
    final Context context;
    final PushMessage message;
    final Intent intent;

    BitmapLoadCallback(PushManager pushManager, Context context2, PushMessage pushMessage, Intent intent2) {
        manager = pushManager;
        context = context2;
        message = pushMessage;
        intent = intent2;
    }

    @Override
    public void onImagesLoaded(Map<String, String> imageUrls) {
        try {
            // A null map comes from the downloader when there were no URLs to load, so the
            // notification is shown without a picture.
            if (imageUrls == null) {
                manager.showOneStyleNotification(context, message, intent, null);
            } else {
                // The map is keyed by the original image URL and holds a local file path, which is
                // decoded with default options.
                Bitmap bitmap = BitmapUtil.decodeFile(imageUrls.get(message.imageUrl), new BitmapFactory.Options());
                manager.showOneStyleNotification(context, message, intent, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
