/*
 * Image span that centres its drawable vertically on a text line. getSize widens the line's font
 * metrics around the drawable's height and stores the paint's metrics in fontMetrics. draw reuses
 * those metrics to position the drawable and shifts it by offsetX, plus an extra descent shift for
 * baseline alignment. Width reported to layout is the drawable's right bound plus both offsets.
 */
package reader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan
{
    public CenteredImageSpan(Context context, @DrawableRes int resourceId) {

        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {

        super(context, resourceId, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Bitmap bitmap) {

        super(context, bitmap);
    }

    public CenteredImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {

        super(context, bitmap, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Uri uri) {

        super(context, uri);
    }

    public CenteredImageSpan(Context context, Uri uri, int verticalAlignment) {

        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(Drawable drawable) {

        super(drawable);
    }

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {

        super(drawable, verticalAlignment);
    }

    public CenteredImageSpan(Drawable drawable, String source) {

        super(drawable, source);
    }

    public CenteredImageSpan(Drawable drawable, String source, int verticalAlignment) {

        super(drawable, source, verticalAlignment);
    }

    protected int alignment = 0;

    protected Paint.FontMetricsInt fontMetrics;

    /**
     * Added to the reported width and to the horizontal draw position.
     */
    protected int offsetX;

    /**
     * Only added to the reported width.
     */
    protected int offsetY;

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    public void setOffset(int offsetX, int offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt)
    {
        Rect rect = null;
        Drawable drawable = getDrawable();
        if (drawable != null)
            rect = drawable.getBounds();
        // Metrics are changed only when layout asks for them and the span has a drawable.
        // Otherwise the line keeps its own metrics.
        if ((fontMetricsInt != null) && (rect != null))
        {
            // centre the drawable vertically around the text line
            fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.bottom - fontMetrics.top;
            int drawableHeight = rect.bottom - rect.top;
            // With font height 40 and drawable height 60, descent is 30 - 10 = 20 and ascent 30 +
            // 10 = 40. The line then reaches from -40 to 20 around the baseline.
            int descent = drawableHeight / 2 - fontHeight / 4;
            int ascent = drawableHeight / 2 + fontHeight / 4;
            fontMetricsInt.ascent = (-ascent);
            fontMetricsInt.top = (-ascent);
            fontMetricsInt.bottom = descent;
            fontMetricsInt.descent = descent;
        }
        // A span without a drawable reports only its offsets as width.
        return (rect == null ? 0 : rect.right) + offsetX + offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, Paint paint)
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            super.draw(canvas, text, start, end, x, top, baseline, bottom, paint);
            return;
        }
        // fontMetrics is normally set by getSize. The fallback covers a draw without a prior size
        // pass.
        if (fontMetrics == null)
            fontMetrics = paint.getFontMetricsInt();
        int fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // This aligns the drawable's middle with the middle of the text between ascent and
        // descent. With baseline 100, descent 10, ascent -30 and drawable bottom 60, it gives 100
        // + 10 - 20 - 30 = 60.
        int centeredTop = baseline + fontMetrics.descent - fontHeight / 2 - drawable.getBounds().bottom / 2;
        // The centred position is used only when it is not above the line top, so the drawable
        // never starts above the line.
        if (centeredTop >= top)
            top = centeredTop;
        int drawTop = top;
        // A vertical alignment of 1 is ImageSpan's baseline alignment, which lifts the drawable by
        // the font descent.
        if (mVerticalAlignment == 1)
            drawTop -= paint.getFontMetricsInt().descent;
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(offsetX + x, drawTop);
        drawable.draw(canvas);
        canvas.restore();
    }
}
