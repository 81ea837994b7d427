package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import com.torbedor.iReader.app.PATH;

/**
 * Pictures of views: a whole scroll view, and saving a picture among the saved images.
 */
public class ScreenshotUtils {

    /** The scroll view's whole content, also the part scrolled out of sight. */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static Boolean saveImage(Context context, Bitmap bitmap) {
        String path = PATH.getImageSaveDir() + "screenshot_" + System.currentTimeMillis() + ".jpg";
        return BitmapUtil.saveToFile(bitmap, path);
    }
}
