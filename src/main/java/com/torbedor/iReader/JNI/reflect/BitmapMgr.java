/*
 * Static bitmap helpers: two overloads pass background-bitmap requests straight to
 * BitmapUtil.createBgBitmap, one paints the left and right book-edge images onto a canvas, and one
 * allocates a blank bitmap of a given size and config.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;

public class BitmapMgr
{

    public static final String suff = "/res/raw/";

    public static Bitmap getBitmapWH_BgGL(int moduleID, int w, String h, int hno, RectF rectSrc, RectF rectDest, RectF rectDraw) {
        return BitmapUtil.createBgBitmap(moduleID, w, h, hno, rectSrc, rectDest, rectDraw);
    }
    
    public static Bitmap getBitmapWH_BgGL(int w, int h, int hno, int bitmapType, RectF rectSrc, RectF rectDest, RectF rectDraw) {
        return BitmapUtil.createBgBitmap(w, h, hno, bitmapType, rectSrc, rectDest, rectDraw);
    }
    
    /**
     * Loads each side image through the VolleyLoader cache and stretches it as a nine-patch using
     * the chunk stored in that bitmap: the left edge fills rectDraw and the right edge fills
     * rectBitmap.
     */
    public static void drawBookSideToBitmap(Canvas canvas, RectF rectDraw, RectF rectBitmap) {
        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(),R.drawable.left_side);
        NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        np.draw(canvas, rectDraw);
        
        bitmap = VolleyLoader.getInstance().get(APP.getAppContext(),R.drawable.right_side);
        np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        np.draw(canvas, rectBitmap);
    }
    
    public static Bitmap getBitmapWH(int w, int h, Bitmap.Config cfg) {
        Bitmap bitmap = null;
        // An OutOfMemoryError is caught and ignored, so callers get null when allocation fails and
        // must check for it.
        try {
            bitmap = Bitmap.createBitmap(w, h, cfg);
        } catch (OutOfMemoryError err) {
        }
        return bitmap;
    }
}
