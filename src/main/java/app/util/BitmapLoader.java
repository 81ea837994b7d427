/*
 * Decodes a bitmap from a file, a path or a stream, optionally bounded by a requested width and
 * height. The file and path entry points open a buffered stream, pass it to decodeStream and close
 * it afterwards. decodeStream decodes at full size with the preferred config when both dimensions
 * are 0; otherwise it reads the bounds, picks a power-of-two sample size and scales the result
 * down to the target. IOException and OutOfMemoryError are caught rather than thrown.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    public static Bitmap decodeFile(File file, Bitmap.Config preferredConfig, int width, int height) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            // A missing file returns null without opening anything.
            if (file.exists()) {
                in = new BufferedInputStream(new FileInputStream(file));
                bitmap = decodeStream(in, preferredConfig, width, height);
            }
        } catch (IOException e) {
            bitmap = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
    
    public static Bitmap decodeFilePath(String path, Bitmap.Config preferredConfig, int width, int height) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            File file;
            // A null or empty path returns null.
            if (path != null && !path.equals("")) {
                file = new File(path);
                if (file.exists()) {
                    in = new BufferedInputStream(new FileInputStream(file));
                    bitmap = decodeStream(in, preferredConfig, width, height);
                }
            }
        } catch (IOException e) {
            bitmap = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
    
    public static Bitmap decodeStream(InputStream in, Bitmap.Config preferredConfig, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try {
            final Rect outPadding = new Rect();
            // Both 0 means no size limit; a single nonzero dimension bounds that side and the
            // other follows from the aspect ratio.
            if (width != 0 || height != 0) {
                opt.inJustDecodeBounds = true;
                if (!in.markSupported()) {
                    in = new BufferedInputStream(in);
                }
                // The bounds pass consumes the stream, so it is marked with an unlimited read
                // limit and reset before the real decode; streams without mark support are wrapped
                // in a buffer first.
                in.mark(Integer.MAX_VALUE);
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // bitmap is returned.
                bitmap = BitmapFactory.decodeStream(in, outPadding, opt);
                in.reset();
                try {
                    int dw = opt.outWidth;
                    int dh = opt.outHeight;
                    int targetWidth = computeTargetDimension(width, height, dw, dh);
                    int targetHeight = computeTargetDimension(height, width, dh, dw);
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = calculateInSampleSize(dw, dh, targetWidth, targetHeight);

                    bitmap = BitmapFactory.decodeStream(in, outPadding, opt);
                    if (bitmap != null) {
                        // Sampling only divides by powers of two, so the result may still exceed
                        // the target and is then scaled to exactly targetWidth by targetHeight;
                        // 1000x500 aimed at 300x150 samples by 2 to 500x250, then scales.
                        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
                            Bitmap tempBitmap = bitmap;
                            bitmap = Bitmap.createScaledBitmap(tempBitmap, targetWidth, targetHeight, true);

                            try {
                                // The sampled bitmap is no longer needed once the scaled copy
                                // exists.
                                tempBitmap.recycle();

                            } catch (OutOfMemoryError e) {
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                }
            } else {
                // Unbounded decode: full size, using the caller's config.
                opt.inPreferredConfig = preferredConfig;
                bitmap = BitmapFactory.decodeStream(in, outPadding, opt);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (IOException e) {
            bitmap = null;
        }
        return bitmap;
    }

    private static int calculateInSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
        final double heightRatio = (double) rawWidth / (double) reqWidth;
        final double widthRatio = (double) rawHeight / (double) reqHeight;
        final double inSampleSize = Math.min(heightRatio, widthRatio);

        float n = 1.0f;
        // Yields the largest power of two not above the smaller ratio, and at least 1; 1000x800
        // aimed at 300x200 gives ratios 3.33 and 4, so 2.
        while ((n * 2) <= inSampleSize) {
            n *= 2;
        }

        return (int) n;
    }

    private static int computeTargetDimension(int requestedMaj, final int requestedMin, int actualMaj, int actualMin) {
        // Called once per axis with the roles swapped. For a 1000x500 image, 200x0 gives width 200
        // and height (int)(200/1000.0*500) = 100; 300x300 gives width 300 and, since 300*2 > 300,
        // height 300/2 = 150, keeping the aspect ratio inside the box.
        if (requestedMaj == 0 && requestedMin == 0) {
            return actualMaj;
        } else if (requestedMaj == 0) {
            return (int) (requestedMin / (double) actualMin * actualMaj);
        } else if (requestedMin == 0) {
            return requestedMaj;
        } else {
            double ratio = (double) actualMin / (double) actualMaj;
            if (requestedMaj * ratio > requestedMin) {
                return (int) (requestedMin / ratio);
            } else {
                return requestedMaj;
            }
        }
    }
}
