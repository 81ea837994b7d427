package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes bitmaps from resources and files with the caller's decode options. */
public class BitmapLoader {
    private static final BitmapLoader INSTANCE = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap decodeResource(Context context, int resId, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }
}
