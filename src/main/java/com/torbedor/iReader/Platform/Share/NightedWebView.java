/*
 * A web view that dims its content in night mode by drawing a translucent black rectangle over the
 * visible area after its children draw. The dim strength is fixed when the view is created.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;

public class NightedWebView extends CustomWebView {
    private Paint paint;
    private RectF rect;

    public NightedWebView(Context context) {
        super(context);
        initPaint();
    }

    public NightedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // Alpha comes from the dim fraction; 0.5 gives round(127.5) = 128. It is read once, so
        // later changes to the setting are not picked up.
        paint.setColor(Color.argb(Math.round(255 * PluginRely.getNightPercentDim()), 0, 0, 0));
        rect = new RectF();
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (PluginRely.getEnableNight()) {
            // Offset by the scroll position so the overlay covers the visible viewport rather than
            // the content's origin.
            rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            canvas.drawRect(rect, paint);
        }
    }


}
