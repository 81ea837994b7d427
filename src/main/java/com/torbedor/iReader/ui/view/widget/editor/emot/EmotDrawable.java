/*
 * Draws one emoticon image inside text, sized from the save format looked up for its key. The
 * constructor sets the bounds to the format's width and height, each divided by 3 and converted
 * from dp, and tries the VolleyLoader cache. On a miss it keeps an empty BitmapDrawable and posts
 * an EmotImageFetchTask, whose listener later calls applyBitmap and the soft-held callback. draw
 * paints the base drawable and then the icon, stretched to these bounds and tinted with the filter
 * saved by setColorFilter.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.lang.ref.SoftReference;

public class EmotDrawable extends BitmapDrawable {

    private ZyEditorHelper.EmotSaveFormat emotFormat; // 保存格式
    private BitmapDrawable iconDrawable;
    private ColorFilter tint; // 遮罩层着色

    /**
     * Package-visible so EmotFetchListener can reach it; the referent can be cleared, so callers
     * must check get() for null.
     */
    SoftReference<EmotImageSpan.EmotDrawableCallback> callback;

    public EmotDrawable(String emotKey) {
        emotFormat = ZyEditorHelper.getEmotSaveFormat(emotKey);
        loadIcon();
    }

    public void setCallback(EmotImageSpan.EmotDrawableCallback callback) {
        // A null argument leaves any earlier callback in place.
        if (callback != null) {
            this.callback = new SoftReference<>(callback);
        }
    }

    private void loadIcon() {
        // An unknown key leaves the bounds unset and no icon, so draw only calls super.
        if (emotFormat == null) {
            return;
        }

        // 设置大小
        setBounds(0, 0, Util.dipToPixel2(APP.getAppContext(), emotFormat.width / 3),
                Util.dipToPixel2(APP.getAppContext(), emotFormat.height / 3));

        // 加载图片
        Bitmap originalBmp = VolleyLoader.getInstance().get(APP.getAppContext(),
                ZyEditorHelper.getEmotIconPath(emotFormat.emotId));
        if (originalBmp == null || originalBmp.isRecycled()) {
            // The placeholder has no bitmap, so draw skips it until applyBitmap supplies one.
            iconDrawable = new BitmapDrawable();
            fetchIcon();
        } else {
            iconDrawable = new BitmapDrawable(originalBmp);
        }
    }

    private void fetchIcon() {
        // 加载图片
        String imgUrl = URL.appendURLParam(URL.URL_EDITOR_EMOT_IMG + emotFormat.emotId);
        String cachePath = ZyEditorHelper.getEmotIconPath(emotFormat.emotId);
        // The fetch is posted to the current handler, so the request starts after the constructor
        // returns.
        APP.getCurrHandler().post(new EmotImageFetchTask(this, imgUrl, cachePath));
    }

    void applyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // A failed bitmap clears the icon without invalidating, so nothing is redrawn.
            iconDrawable = null;
        } else {
            iconDrawable = new BitmapDrawable(bitmap);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (iconDrawable != null && iconDrawable.getBitmap() != null && !iconDrawable.getBitmap().isRecycled()) {
            iconDrawable.setColorFilter(tint);
            iconDrawable.setBounds(getBounds());
            iconDrawable.draw(canvas);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is only stored, not passed to super, and is applied to the icon at draw time.
        tint = colorFilter;
    }
}
