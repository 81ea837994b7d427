/*
 * Decodes images from a stream, a file path or a byte array into bitmaps, optionally shrunk to fit
 * a maximum width and height. A sized decode first reads only the image bounds and derives a
 * target size that keeps the aspect ratio with computeTargetDimension. It then decodes with a
 * power-of-two sample size from calculateInSampleSize, and scales exactly if the sampled bitmap is
 * still too large. Running out of memory yields null rather than an error.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {


    /**
     * Reads the whole stream into memory, using available() as the length hint, then delegates to
     * decodeByteArray; closing the stream is attempted on every path. Exceptions and out-of-memory
     * errors return null, while other throwables are rethrown after closing.
     */
    Bitmap decodeStream(InputStream is, Bitmap.Config config, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        Bitmap decoded;
        try {
            // A null stream throws here and falls into the Exception handler, which returns null.
            byte[] data = ImageLoaderUtil.readBytes(is, is.available());
            decoded = decodeByteArray(data, config, maxWidth, maxHeight);
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                    return bitmap;
                } catch (IOException closeError) {
                    return bitmap;
                }
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            if (is != null) {
                try {
                    is.close();
                    return bitmap;
                } catch (IOException closeError) {
                    return bitmap;
                }
            }
            return bitmap;
        } catch (Throwable e) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    return bitmap;
                }
            }
            // Errors other than OutOfMemoryError reach the caller unless closing the stream also
            // fails.
            throw e;
        }
        // A stream that fails to close discards the decoded bitmap.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                return bitmap;
            }
        }
        bitmap = decoded;
        return bitmap;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary      Maximum size of the primary dimension (i.e. width for
     *                        max width), or zero to maintain aspect ratio with secondary
     *                        dimension
     * @param maxSecondary    Maximum size of the secondary dimension, or zero to
     *                        maintain aspect ratio with primary dimension
     * @param actualPrimary   Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */

    private static int computeTargetDimension(int maxPrimary, int maxSecondary,
                                              int actualPrimary, int actualSecondary) {
        // No limit on either dimension: keep the actual size
        if (maxPrimary == 0 && maxSecondary == 0) {

            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio
        if (maxPrimary == 0) {
            // Example: maxSecondary 100 with an actual size of 800 by 400 gives ratio 100 / 400 =
            // 0.25, so the primary 800 becomes 200.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }


        if (maxSecondary != 0) {
            // The ratio is secondary per unit of primary. Example: limits 300 by 100 on an 800 by
            // 400 image give ratio 0.5; 300 × 0.5 = 150 exceeds 100, so the primary shrinks to 100
            // / 0.5 = 200, and the mirrored call for the other side returns 100.
            double ratio = (double) actualSecondary / (double) actualPrimary;

            int resized = maxPrimary;
            if (resized * ratio > maxSecondary) {
                resized = (int) (maxSecondary / ratio);
            }
            return resized;
        }
        // Secondary is 0 and primary is not, so the primary limit is used as is


        return maxPrimary;
    }


    /**
     * Returns null for a null or empty path, a missing file or an out-of-memory failure. With
     * either limit at zero the file is decoded at full size with the requested config; otherwise
     * it goes through the bounds, sample and scale steps.
     */
    public Bitmap decodeFile(String filePath, Bitmap.Config decodeConfig, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            if (filePath != null && !filePath.equals("")) {
                File file = new File(filePath);
                if (!file.exists()) {
                    bitmap = null;
                } else {
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    Bitmap tempBitmap;
                    if (maxWidth == 0 || maxHeight == 0) {
                        decodeOptions.inPreferredConfig = decodeConfig;
                        bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
                    } else {
                        // This bounds-only pass fills outWidth and outHeight without allocating
                        // pixels.
                        decodeOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, decodeOptions);
                        int actualWidth = decodeOptions.outWidth;
                        int actualHeight = decodeOptions.outHeight;
                        int desiredWidth = computeTargetDimension(maxWidth, maxHeight, actualWidth, actualHeight);
                        // The arguments are swapped so the same helper sizes the height against
                        // the width.
                        int desiredHeight = computeTargetDimension(maxHeight, maxWidth, actualHeight, actualWidth);
                        decodeOptions.inJustDecodeBounds = false;
                        // Example: a 1000 by 500 image with target 300 by 150 gets sample size 2
                        // and decodes at 500 by 250.
                        decodeOptions.inSampleSize = this.calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                        tempBitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
                        // Fall back to the requested limits where no target size was computed
                        if (desiredWidth != 0) {
                            maxWidth = desiredWidth;
                        }

                        if (desiredHeight != 0) {
                            maxHeight = desiredHeight;
                        }

                        // Sampling only reaches a power of two, so a bitmap still over the target,
                        // like the 500 by 250 above, is scaled to exactly 300 by 150 and the
                        // intermediate one is recycled to free its pixels.
                        if (tempBitmap != null && (tempBitmap.getWidth() > maxWidth || tempBitmap.getHeight() > maxHeight)) {
                            bitmap = Bitmap.createScaledBitmap(tempBitmap, maxWidth, maxHeight, true);
                            tempBitmap.recycle();
                        } else {
                            bitmap = tempBitmap;
                        }
                    }
                }
            } else {
                bitmap = null;
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }


    /**
     * Applies the same steps as decodeFile to an in-memory buffer, which must not be null; an
     * out-of-memory failure leaves null as the result.
     */
    public Bitmap decodeByteArray(byte[] data, Bitmap.Config decodeConfig, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        Bitmap tempBitmap;
        try {
            if (maxWidth == 0 || maxHeight == 0) {
                decodeOptions.inPreferredConfig = decodeConfig;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            } else {
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
                int actualWidth = decodeOptions.outWidth;
                int actualHeight = decodeOptions.outHeight;
                int desiredWidth = computeTargetDimension(maxWidth, maxHeight, actualWidth, actualHeight);
                int desiredHeight = computeTargetDimension(maxHeight, maxWidth, actualHeight, actualWidth);
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inSampleSize = this.calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
                tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
                // Fall back to the requested limits where no target size was computed
                if (desiredWidth != 0) {
                    maxWidth = desiredWidth;
                }

                if (desiredHeight != 0) {
                    maxHeight = desiredHeight;
                }

                if (tempBitmap != null && (tempBitmap.getWidth() > maxWidth || tempBitmap.getHeight() > maxHeight)) {
                    bitmap = Bitmap.createScaledBitmap(tempBitmap, maxWidth, maxHeight, true);
                    tempBitmap.recycle();
                } else {
                    bitmap = tempBitmap;
                }
            }
        } catch (OutOfMemoryError e) {
        }

        return bitmap;
    }

    // Largest power of two that keeps the decoded image at least as large as requested.
    private int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Example: 800 by 400 requested at 200 by 100 gives ratios 4 and 4; the loop doubles 1 to
        // 2 to 4 and stops because 8 exceeds 4. Taking the smaller ratio keeps both sides at or
        // above the request.
        double widthSample = (double) width / (double) reqWidth;
        double heightSample = (double) height / (double) reqHeight;
        double solution = Math.min(widthSample, heightSample);

        float in;
        for (in = 1.0F; in * 2.0F <= solution; in *= 2.0F) {
        }

        return (int) in;
    }
}
