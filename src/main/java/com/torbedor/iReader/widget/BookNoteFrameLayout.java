/*
 * Frame layout that shows its second child, an expand button, only while the first child, a
 * TextView, has more lines than maxLines and the note is neither expanded nor locked. The check
 * runs in dispatchDraw on every draw, so setExpanded, setLocked and setMaxLines take effect at the
 * next redraw, not at the moment they are called.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BookNoteFrameLayout extends FrameLayout {

    private boolean expanded, locked;
    private int maxLines;

    public BookNoteFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookNoteFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View txtComments = getChildAt(0);
        View btnExpand = getChildAt(1);

        int lineCount = ((TextView) txtComments).getLineCount();
        // Text that fits needs no expand action, so both click listeners are dropped; nothing in
        // this class sets them again.
        if (lineCount <= maxLines) {
            btnExpand.setOnClickListener(null);
            txtComments.setOnClickListener(null);
        }

        int oldVisibility = btnExpand.getVisibility();
        // A result of -1 means the button already has the wanted visibility, so setVisibility is
        // skipped during drawing.
        int visibility = computeVisibility(oldVisibility, lineCount);
        if (visibility != -1)
            btnExpand.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);

        super.dispatchDraw(canvas);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLocked(boolean loked) {
        this.locked = loked;
    }

    public void setMaxLines(int lines) {
        maxLines = lines;
    }

    /**
     * Example: maxLines 3, lineCount 5, expanded and locked false gives visibleExpand false, so a
     * GONE button becomes VISIBLE; once expanded is true it returns GONE, or -1 if the button is
     * already GONE.
     */
    private int computeVisibility(int oldVisibility, int lineCount) {
        // (lines > maxLines && !expanded && !locked): 行数超过最大行数且没有展开，且不是被锁定
        final boolean visibleExpand = (lineCount <= maxLines) || expanded || locked;

        if (!visibleExpand) {  // 按钮可见
            return oldVisibility == View.VISIBLE ? -1 : View.VISIBLE;
        } else {
            return oldVisibility == View.GONE ? -1 : View.GONE;
        }
    }
}
