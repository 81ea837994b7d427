package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.vellelor.xincao.xdxssq.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Bitmap checks, decoding, scaling, saving and the covers and backgrounds drawn from bitmaps.
 */
public class BitmapUtil {

    private static final int COVER_QUALITY = 90;

    /** True when there is no bitmap that can be drawn: null or recycled. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isInvalidBitmap(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isBitmapInvalid(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isRecycle(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isEmpty(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isUnusable(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isValid(Bitmap bitmap) {
        return !isInvalid(bitmap);
    }

    public static void recycle(Bitmap bitmap) {
        if (!isInvalid(bitmap)) {
            bitmap.recycle();
        }
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return path == null ? null : BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        return decodeFile(path, options);
    }

    public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
        try {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** An http(s) URL is downloaded, anything else decoded as a file path. */
    public static Bitmap loadBitmap(String url, BitmapFactory.Options options) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            byte[] data = download(url);
            return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return decodeFile(url, options);
    }

    public static Bitmap downloadBitmap(String url) {
        return loadBitmap(url, null);
    }

    private static byte[] download(String url) {
        Response response = null;
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            return response.isSuccessful() ? response.body().bytes() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (isInvalid(bitmap) || scale == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** JPEG bytes of the bitmap, which is recycled afterwards when asked. */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (isInvalid(bitmap) || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(FILE.createDirWithFile(path));
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            FILE.close(out);
        }
    }

    /** Saves as PNG, keeping transparency. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveToFile(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /** Re-encodes an extracted cover image as a JPEG cover file. */
    public static void saveCover(String srcPath, String coverPath) throws IOException {
        Bitmap bitmap = decodeFile(srcPath, null);
        if (bitmap == null || !save(bitmap, coverPath, Bitmap.CompressFormat.JPEG, COVER_QUALITY)) {
            throw new IOException("cannot convert cover " + srcPath);
        }
        bitmap.recycle();
    }

    public static void convertToCover(String srcPath, String coverPath) throws IOException {
        saveCover(srcPath, coverPath);
    }

    /** The view as drawn at its current size. */
    public static Bitmap getViewBitmap(View view) {
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The type mark a cover shows for the book type, as a byte. */
    public static byte getCoverType(int bookType) {
        return (byte) bookType;
    }

    /** The label drawn on a plain cover: the extension of the book file, except for audio books. */
    public static String getCoverTypeName(int mediaType, String path) {
        if (mediaType == 26 || mediaType == 27) {
            return "";
        }
        return FILE.getExt(path).toUpperCase();
    }

    public static Bitmap getDefaultCover(int bookType) {
        Context context = APP.getAppContext();
        return VolleyLoader.getInstance().get(context, bookType == 26 || bookType == 27 ? R.drawable.cover_voice : R.drawable.book_cover_default);
    }

    /** The small icon of the book's file type, or null for a type that has none. */
    public static Bitmap getBookTypeIcon(int bookType) {
        int resId;
        switch (bookType) {
            case 2:
                resId = R.drawable.file_type_umd;
                break;
            case 5:
                resId = R.drawable.file_type_epub;
                break;
            case 12:
                resId = R.drawable.file_type_pdf;
                break;
            default:
                return null;
        }
        return VolleyLoader.getInstance().get(APP.getAppContext(), resId);
    }

    /** Draws the text on a bitmap of the given width, wrapped; a colour of -1 leaves it white. */
    public static Bitmap createTextBitmap(String text, int bgColor, int textColor, int textSize, int padding, int width) {
        int pad = Math.max(padding, 0);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, Math.max(width - 2 * pad, 1),
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor == -1 ? Color.WHITE : bgColor);
        canvas.translate(pad, pad);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Crops the image to the screen's proportions, scales it to the screen and saves it as the
     * theme background; returns the saved path.
     */
    public static String createThemeBackground(Context context, String srcPath, String destPath, int height, int width)
            throws IOException {
        Bitmap src = decodeFile(srcPath, null);
        if (src == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        int cropW = Math.round(width / scale);
        int cropH = Math.round(height / scale);
        int left = (src.getWidth() - cropW) / 2;
        int top = (src.getHeight() - cropH) / 2;
        Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(bg).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH), new Rect(0, 0, width, height), null);
        src.recycle();
        boolean saved = save(bg, destPath, Bitmap.CompressFormat.JPEG, COVER_QUALITY);
        bg.recycle();
        if (!saved) {
            throw new IOException("cannot write " + destPath);
        }
        return destPath;
    }

    /** A page background of w x height from the image file at path, drawn from rectSrc into rectDest. */
    public static Bitmap createBgBitmap(int moduleID, int w, String path, int height, RectF rectSrc, RectF rectDest, RectF rectDraw) {
        Bitmap image = VolleyLoader.getInstance().get(path, 0, 0);
        Bitmap bitmap = createBlank(w, height);
        if (bitmap != null && !isInvalid(image)) {
            Rect src = rectSrc == null ? null : new Rect((int) rectSrc.left, (int) rectSrc.top, (int) rectSrc.right, (int) rectSrc.bottom);
            new Canvas(bitmap).drawBitmap(image, src, rectDest == null ? new RectF(0, 0, w, height) : rectDest, null);
        }
        return bitmap;
    }

    /** A blank page background of w x h. */
    public static Bitmap createBgBitmap(int w, int h, int hno, int bitmapType, RectF rectSrc, RectF rectDest, RectF rectDraw) {
        Bitmap bitmap = createBlank(w, h);
        if (bitmap != null) {
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }

    private static Bitmap createBlank(int w, int h) {
        try {
            return Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
