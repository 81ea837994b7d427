package imageblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the native blur library (libJNI_ImageBlur), used when it isn't there: a plain
 * box blur in Java, run twice (close to a Gaussian), over the bitmap's pixels in place.
 */
public final class BlurStandIn {
    private BlurStandIn() {
    }

    /** Blurs a mutable bitmap in place; radius below 1 or an immutable bitmap changes nothing. */
    public static void blurBitmap(Bitmap image, int radius) {
        if (image == null || radius < 1 || !image.isMutable()) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        blurIntArray(pixels, width, height, radius);
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Blurs ARGB pixels (row by row, width by height) in place. */
    public static void blurIntArray(int[] argb, int width, int height, int radius) {
        if (argb == null || width <= 0 || height <= 0 || radius < 1) {
            return;
        }
        int[] buffer = new int[argb.length];
        for (int pass = 0; pass < 2; pass++) {
            boxPass(argb, buffer, width, height, radius, true);
            boxPass(buffer, argb, width, height, radius, false);
        }
    }

    /** One box average along rows (horizontal) or columns, clamping at the edges. */
    private static void boxPass(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
