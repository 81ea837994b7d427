// Stand-in for the native WebP decoder (com.google.webp): decodes through Android's BitmapFactory,
// which reads WebP itself.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class libwebpJNI {

    public static int webPGetInfo(byte[] data, long size, int[] width, int[] height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, (int) size, options);
        width[0] = Math.max(options.outWidth, 0);
        height[0] = Math.max(options.outHeight, 0);
        return options.outWidth > 0 ? 1 : 0;
    }

    public static boolean webPDecodeRGB565ToBitmap(byte[] data, long size, int[] width, int[] height, Bitmap out) {
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, (int) size);
        if (decoded == null || out == null || out.isRecycled()) {
            return false;
        }
        new Canvas(out).drawBitmap(decoded, 0, 0, null);
        decoded.recycle();
        return true;
    }

    public static int[] webPDecodeRGBA(byte[] data, long size, int[] width, int[] height) {
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, (int) size);
        if (decoded == null) {
            return null;
        }
        width[0] = decoded.getWidth();
        height[0] = decoded.getHeight();
        int[] pixels = new int[width[0] * height[0]];
        decoded.getPixels(pixels, 0, width[0], 0, 0, width[0], height[0]);
        decoded.recycle();
        return pixels;
    }
}
