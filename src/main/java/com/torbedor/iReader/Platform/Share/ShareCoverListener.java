/*
 * Handles the cover image download for ShareDialog. Event 0 marks the cover cache unusable and
 * applies the blurred background with an empty path. Event 7 marks the cache usable and loads the
 * bitmap for the dialog's imagePath from VolleyLoader into the given ImageView, unless that bitmap
 * is recycled. It then applies the blur from that path.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ShareCoverListener implements HttpEventListener {
    final ImageView   imageView;
    final ShareDialog dialog;

    ShareCoverListener(ShareDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
    }

    public void onHttpEvent(HttpTask task, int event, Object Obj) {
        switch (event) {
            case 0:
                dialog.useCoverCache = false;
                dialog.applyBlurBackground(dialog.currentLayout, "");
                break;
            case 7: {
                dialog.useCoverCache = true;
                Bitmap bitmap = null;
                // An empty imagePath skips the image, but the blur is still applied with that
                // empty path.
                if (!StringUtil.isEmpty(dialog.imagePath)) {
                    bitmap = VolleyLoader.getInstance().get(dialog.imagePath, 0, 0);
                    if (!BitmapUtil.isRecycle(bitmap))
                        imageView.setImageBitmap(bitmap);
                }
                dialog.applyBlurBackground(dialog.currentLayout, dialog.imagePath);
            }
            break;
        }
    }
}
