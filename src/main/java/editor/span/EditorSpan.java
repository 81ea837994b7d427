/*
 * Base replacement span for block objects embedded in editor text. It reserves a line of the fixed
 * `width`, rewrites font metrics so the line is tall enough for the subclass's getHeight, and in
 * draw translates the canvas to the block's top-left before calling drawContent, then overlays a
 * close icon and, when selected, a filled rectangle. draw also records the on-screen bounds that
 * the touch methods test against, so hit testing only matches after the span has been drawn once.
 * A SpanListener owner receives close and update notifications; without an owner no touch is
 * handled.
 */
package editor.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotDimens;

public abstract class EditorSpan extends ReplacementSpan {
    private static final int VERTICAL_OFFSET = Util.dipToPixel2(6);
    private static final int DESCENT_OFFSET = Util.dipToPixel2(4);

    protected static final int MARGIN = Util.dipToPixel2(20);
    protected static final int PADDING = Util.dipToPixel2(3);
    protected static final int INNER_PADDING = Util.dipToPixel2(5);

    public interface SpanListener {
        void onSpanClosed(EditorSpan span);

        void onSpanUpdated(EditorSpan span);
    }

    protected SpanListener owner;
    private Paint borderPaint;
    private Bitmap closeIcon;
    private boolean selected;

    private Paint.FontMetricsInt fontMetrics;
    /**
     * Layout width reserved in the line: the screen length minus both margins, minus one pixel.
     */
    public int width = EmotDimens.getScreenLength() - MARGIN*2 - 1;
    protected Rect bounds;

    private int leftOffset;

    public EditorSpan() {
        updateLeftOffset();
        bounds = new Rect();
        borderPaint = new Paint();
        borderPaint.setColor(APP.getResources().getColor(R.color.color_264a90e2));
        closeIcon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.zyeditor_span_close);
    }

    /**
     * Centres the drawn content inside the reserved width, e.g. width 320 and getWidth 300 give a
     * left offset of 10; content at least as wide as the reserved width starts at the left edge.
     * The constructor runs this before subclass constructors have set their fields, so subclasses
     * whose size is computed later call it again.
     */
    public void updateLeftOffset() {
        if (width > getWidth()) {
            leftOffset = (width - getWidth()) / 2;
        } else {
            leftOffset = 0;
        }
    }

    public void setOwner(SpanListener spanListener) {
        owner = spanListener;
    }

    public void setSelected(boolean value) {
        // The owner is notified only on an actual change, so repeated calls with the same value do
        // nothing.
        if (selected == value) {
            return;
        }

        selected = value;
        if (owner != null) {
            owner.onSpanUpdated(this);
        }
    }

    /**
     * The close area is the icon plus a padding band measured from the top-right corner of the
     * last drawn bounds; all four edges are exclusive.
     */
    private boolean isInCloseArea(int xIndex, int yIndex) {
        return closeIcon != null
                && xIndex > (bounds.right - getHorizontalPadding() * 2 - closeIcon.getWidth())
                && xIndex < bounds.right
                && yIndex > bounds.top
                && yIndex < bounds.top + getVerticalPadding() * 2 + closeIcon.getHeight();
    }

    public boolean isTouchHit(int xIndex, int yIndex) {
        if (owner != null) {
            return isInCloseArea(xIndex, yIndex);
        }
        return false;
    }

    public boolean handleTouchClick(int xIndex, int yIndex) {
        boolean consumed = false;

        // A close is reported only when an owner is set and the tap lies in the close area.
        if (owner != null && isInCloseArea(xIndex, yIndex)) {
            consumed = true;
            owner.onSpanClosed(this);
        }

        return consumed;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Keeps the paint's metrics for draw, which uses the descent to place the block on the
        // line.
        fontMetrics = paint.getFontMetricsInt();

        if (fm != null) {
            // Rewrites the line metrics to half the height plus an offset above the baseline and
            // the same minus a descent offset below, e.g. height 100 with offsets 6 and 4 gives
            // ascent -56 and descent 52, a 108-pixel line.
            int top = getHeight() / 2 + VERTICAL_OFFSET;
            int bottom = getHeight() / 2 + VERTICAL_OFFSET - DESCENT_OFFSET;
            fm.ascent = -top;
            fm.top = -top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }

        // The reported width is the reserved layout width, not getWidth; leftOffset centres
        // narrower content inside it.
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // getSize normally stores the metrics first; this covers a draw without a prior measure.
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }

        // Puts the block's bottom at the text descent, clamps it to the line top, then moves it
        // down by the vertical offset.
        int dy = y + fontMetrics.descent - getHeight();
        if (dy < top) {
            dy = top;
        }
        dy += VERTICAL_OFFSET;

        canvas.save();

        canvas.translate(leftOffset + x, dy);
        // Bounds are kept in the coordinates passed to draw and are read by the touch methods and
        // by ImgSpan for its retry area.
        bounds.left = (int) (leftOffset + x);
        bounds.top = dy;
        bounds.right = bounds.left + getWidth();
        bounds.bottom = bounds.top + getHeight();

        drawContent(canvas, text, start, end, x, top, y, bottom, paint);

        if (closeIcon != null && !closeIcon.isRecycled()) {
            // The close icon sits at the top-right corner, inset by the subclass paddings and
            // drawn over the content.
            canvas.drawBitmap(closeIcon, getWidth() - getHorizontalPadding() - closeIcon.getWidth(), getVerticalPadding(), paint);
        }

        if (selected) {
            // Selection covers the whole content area with the border colour.
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }

        canvas.restore();
    }

    /**
     * draw内容
     */
    public abstract void drawContent(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint);

    /**
     * 返回高度
     */
    public abstract int getHeight();

    /**
     * 返回宽度
     */
    public abstract int getWidth();

    /**
     * 上下内间距
     */
    public abstract int getVerticalPadding();

    /**
     * 左右内间距
     */
    public abstract int getHorizontalPadding();
}
