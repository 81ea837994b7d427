package editor.span;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * Drives the upload spinner of an image span: each frame the spinner asks for redraws the span,
 * and its scheduled frames run on the app's main handler.
 */
class SpinnerDrawableCallback implements Drawable.Callback {
    final ImgSpan span;

    SpinnerDrawableCallback(ImgSpan span) {
        this.span = span;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (span.owner != null) {
            span.owner.onSpanUpdated(span);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        IreaderApplication.getInstance().getHandler().postAtTime(what, who, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        IreaderApplication.getInstance().getHandler().removeCallbacks(what, who);
    }
}
