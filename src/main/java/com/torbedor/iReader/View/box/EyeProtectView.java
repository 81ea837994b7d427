package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.tools.LOG;

/**
 * A screen-wide overlay window that tints everything below it (eye protection): a colour of the
 * given temperature at the given intensity, then a black layer at the given dim level.
 * Temperature is in kelvin (about 1000 to 10000), intensity and dim in percent (0 to 100).
 */
public class EyeProtectView extends View {
    private final WindowManager windowManager;
    private int tintColor;
    private int dimColor;
    private boolean attached;

    public EyeProtectView(Context context, int temperature, int intensity, int dim) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setFilter(temperature, intensity, dim);
    }

    private void setFilter(int temperature, int intensity, int dim) {
        int rgb = kelvinToColor(temperature);
        tintColor = (percentToAlpha(intensity) << 24) | (rgb & 0x00FFFFFF);
        dimColor = percentToAlpha(dim) << 24;
    }

    private static int percentToAlpha(int percent) {
        int p = Math.max(0, Math.min(100, percent));
        return p * 255 / 100;
    }

    /** Approximate RGB of a black body at the given temperature (Tanner Helland's fit). */
    static int kelvinToColor(int kelvin) {
        double t = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double r, g, b;
        if (t <= 66) {
            r = 255;
            g = 99.4708025861 * Math.log(t) - 161.1195681661;
        } else {
            r = 329.698727446 * Math.pow(t - 60, -0.1332047592);
            g = 288.1221695283 * Math.pow(t - 60, -0.0755148492);
        }
        if (t >= 66) {
            b = 255;
        } else if (t <= 19) {
            b = 0;
        } else {
            b = 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        }
        return Color.rgb(clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(tintColor);
        canvas.drawColor(dimColor);
    }

    /** Recomputes the colours and redraws. */
    public void updateFilter(int temperature, int intensity, int dim) {
        setFilter(temperature, intensity, dim);
        invalidate();
    }

    public boolean isFilterVisible() {
        return attached && getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Adds the overlay window; a second call, or a refused window, does nothing. */
    public void addToWindow() {
        if (attached || windowManager == null) {
            return;
        }
        int type = Build.VERSION.SDK_INT >= 26
                ? 2038 /* TYPE_APPLICATION_OVERLAY */
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager.addView(this, params);
            attached = true;
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void removeFromWindow() {
        if (!attached) {
            return;
        }
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            LOG.e(e);
        }
        attached = false;
    }
}
