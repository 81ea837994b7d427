package com.torbedor.widget.anim;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An animated picture (GIF) from a file, a resource or a content URI, drawn frame by frame. A
 * picture that is not animated is drawn as it is. A one-shot drawable stops at its last frame and
 * tells its AnimListener.
 */
public class AnimDrawable extends Drawable implements Animatable {
    private final Movie movie;
    private final Bitmap still;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    private boolean running;
    private boolean oneShot;
    private boolean finished;
    private AnimListener animListener;

    public AnimDrawable(File file) throws IOException {
        this(readAll(new FileInputStream(file)));
    }

    public AnimDrawable(String path) throws IOException {
        this(new File(path));
    }

    public AnimDrawable(Resources resources, int resId) throws IOException {
        this(readAll(resources.openRawResource(resId)));
    }

    public AnimDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(readAll(resolver.openInputStream(uri)));
    }

    private AnimDrawable(byte[] data) throws IOException {
        Movie decoded = Movie.decodeByteArray(data, 0, data.length);
        movie = decoded != null && decoded.duration() > 0 ? decoded : null;
        still = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (movie == null && still == null) {
            throw new IOException("not a picture");
        }
        start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no data");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Length of one run of the animation in ms; 0 for a still picture. */
    public int getDuration() {
        return movie == null ? 0 : movie.duration();
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public void setAnimListener(AnimListener listener) {
        animListener = listener;
    }

    @Override
    public void start() {
        running = movie != null;
        finished = false;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (still != null) {
            canvas.drawBitmap(still, null, bounds, paint);
            return;
        }
        int duration = movie.duration();
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int time;
        if (oneShot && elapsed >= duration) {
            time = duration - 1;
            if (running) {
                running = false;
                if (!finished) {
                    finished = true;
                    if (animListener != null) {
                        animListener.onAnimationFinished();
                    }
                }
            }
        } else {
            time = (int) (elapsed % duration);
        }
        movie.setTime(time);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        }
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
