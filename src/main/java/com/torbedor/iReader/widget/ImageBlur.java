/*
 * Blurs bitmaps in place, using a native library when it loads and a Java routine in the imageblur
 * package otherwise; every public helper funnels through the private blur dispatcher. The helpers
 * differ in how they obtain the bitmap (decoding a resource or file at reduced size, taking one as
 * given, or scaling) and in whether they draw it onto a new bitmap with a translucent overlay.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torbedor.iReader.ui.view.widget.BitmapLoader;

public class ImageBlur {

    public static int SAMPLE_SIZE = 16;
    /**
     * Shared, mutable options: for BitmapFactory an inSampleSize of 16 divides width and height by
     * 16, so a 1600 x 1200 image decodes near 100 x 75.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private static boolean nativeLoaded;

    static {
        // Without the native library the blurs run in the Java stand-in.
        try {
            System.loadLibrary("JNI_ImageBlur");
            // The flag is read on every blur call to choose between the native and Java
            // implementations.
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            nativeLoaded = false;
        }
        decodeOptions.inSampleSize = SAMPLE_SIZE;
    }

    // Blurs the pixel array "rgba" of an image with the given width and height.
    // "radius" indicates to what extent each pixel is modified.
    public native static void blurIntArray(int[] rgba, int width, int height, int radius);

    public native static void blurBitMap(Bitmap image, int radius);

    private static void blur(Bitmap image, int radius) {
        if (nativeLoaded) {
            blurBitMap(image, radius);
        } else {
            imageblur.BlurStandIn.blurBitmap(image, radius);
        }
    }

    public static Bitmap blurResource(Context context, int resId, int radius) {
        Bitmap imgIn = null;
        if (radius < 1)
            return null;
        imgIn = BitmapLoader.getInstance().decodeResource(context, resId, decodeOptions);
        blur(imgIn, radius);
        return imgIn;
    }

    public static Bitmap blurBitmap(Context context, Bitmap bmp, int radius) {
        Bitmap imgIn = bmp;
        // A radius below 1 returns null without blurring; otherwise the given bitmap itself is
        // blurred and returned, not a copy.
        if (radius < 1)
            return null;
        blur(imgIn, radius);
        return imgIn;
    }

    public static Bitmap blurFile(Context context, String File, int radius) {
        Bitmap imgIn = null;
        Bitmap bmpOut = null;
        if (radius < 1)
            return null;
        imgIn = BitmapLoader.getInstance().loadBitmap(File, decodeOptions);
        blur(imgIn, radius);
        // The blurred decode is drawn into a new ARGB_8888 bitmap with the overlay painted on top;
        // the returned bitmap is that new one, not the decoded one.
        bmpOut = Bitmap.createBitmap(imgIn.getWidth(), imgIn.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOut);
        canvas.drawBitmap(imgIn, 0, 0, null);
        // 设置盖透明度遮罩
        canvas.drawColor(Color.parseColor("#33000000"));
        return bmpOut;
    }

    public static Bitmap scaleAndBlur(Bitmap src, int size, int radius) {
        // filter false scales without bilinear filtering, and the result is size by size whatever
        // the source aspect ratio.
        Bitmap dstBmp = Bitmap.createScaledBitmap(src, size, size, false);
        blur(dstBmp, radius);
        return dstBmp;
    }

    public static Bitmap scaleAndBlurSquare(Bitmap src, int size, int radius) {
        // Unlike scaleAndBlur, this path also paints the black background and the overlay; e.g.
        // size 100 gives a 100 x 100 result.
        return scaleBlurAndTint(src, size, size, radius);
    }

    /**
     * 缩放图片并模糊、着色
     * <p/>
     *
     * @param src    源图片
     * @param width  输出图片宽度
     * @param height 输出图片高度
     * @param radius 模糊半径
     * @return 模糊后的图片
     */
    public static Bitmap scaleBlurAndTint(Bitmap src, int width, int height, int radius) {
        Bitmap dstBmp = Bitmap.createScaledBitmap(src, width, height, false);
        Bitmap newBmp = Bitmap.createBitmap(dstBmp.getWidth(), dstBmp.getHeight(), Bitmap.Config.ARGB_8888);
        // 对于模糊后的图片加上黑色背景，避免由于模糊后，图片边缘透明而呈现透视现象
        Canvas canvas = new Canvas(newBmp);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(dstBmp, 0, 0, null);
        blur(newBmp, radius);
        canvas = new Canvas(newBmp);
        // 设置盖透明度遮罩
        canvas.drawColor(Color.parseColor("#44000000"));
        return newBmp;
    }
}
