/*
 * List view that in mode 2 draws a pinned copy of the current group's label over the top of the
 * list, pushed upward as the next label scrolls into it. `setClickListener` installs a
 * `TouchGestureDetector` and a `ListTouchListener`. A single tap inside the pinned label's height
 * then fires the `DoneCallback`. The detector records each event's coordinates for `getTouchDownX`
 * and `getTouchRawY`. The adapter must be a `FileListAdapter`, whose label rows carry a
 * `LabelHolder` tag.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.LOG;

import app.book.LocalFileItem;
import app.book.local.DoneCallback;

public class FileLocalListView extends ListView
{
    TouchGestureDetector gestureDetector;
    public DoneCallback clickListener;
    private LayoutInflater inflater = null;
    private FileListAdapter adapter;
    private View labelView;
    private TextView labelText;
    private LocalFileItem currentLabelItem;
    /**
     * Stays -1 until `dispatchDraw` has seen a label row. Until then the tap test `event.getY() <
     * labelHeight` can never pass.
     */
    private int labelHeight = -1;
    private int nextItemTop;
    private int labelOffsetY;

    private int labelLeft;
    private int labelTop;
    private int labelRight;
    private int labelBottom;
    private int touchDownX;

    public FileLocalListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initViews(context);
    }

    public FileLocalListView(Context context)
    {
        super(context);
        this.initViews(context);
    }

    @SuppressLint({"InflateParams"})
    private void initViews(Context context)
    {
        // The literal "layout_inflater" is the value of `Context.LAYOUT_INFLATER_SERVICE`.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // Inflated once with no parent and never added as a child; it is measured, laid out and
        // drawn by hand in `dispatchDraw`.
        this.labelView = this.inflater.inflate(R.layout.file_browser_label_listview_layout, null);
        this.labelText = (TextView)this.labelView.findViewById(R.id.file_list_label_text);
    }

    private int touchDownY;
    private int touchRawY;

    public int getTouchDownX() {
        return touchDownX;
    }

    public int getTouchRawY() {
        return touchRawY;
    }

    // Draws the label of the current group pinned to the top of the list
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The rows are drawn first, so the pinned label is painted over them.
        super.dispatchDraw(canvas);

        if (this.mode == 2 && this.getChildCount() > 0)
        {
            try
            {
                // Any other adapter type throws here, and the catch below skips the pinned label
                // for that frame.
                this.adapter = (FileListAdapter)this.getAdapter();
                int firstPosition = this.getFirstVisiblePosition();
                // The pinned text comes from the first visible entry, whichever row type it is.
                this.currentLabelItem = this.adapter.getEntry(firstPosition);
                int childCount = this.getChildCount();
                View labelChild;
                int index = 0;
                // Finds the first visible child tagged as a label row. Its measured height sets
                // `labelHeight` and its top sets `nextItemTop`; with no such child, both keep
                // their earlier or zero values.
                while (true)
                {
                    if (index >= childCount)
                    {
                        labelChild = null;
                        break;
                    }

                    labelChild = this.getChildAt(index);

                    if (labelChild.getTag() instanceof FileListAdapter.LabelHolder)
                    {
                        this.labelHeight = labelChild.getMeasuredHeight();
                        break;
                    }

                    ++index;
                }

                this.labelLeft = this.getLeft() + this.getLeftPaddingOffset();
                this.labelTop = this.getTop() + this.getTopPaddingOffset();
                this.labelRight = this.getRight() - this.getRightPaddingOffset();
                this.labelBottom = this.labelTop + this.labelHeight;
                this.labelOffsetY = 0;
                this.nextItemTop = 0;

                if (labelChild != null)
                {
                    this.nextItemTop = labelChild.getTop();
                }

                // When the next label's top lies inside the pinned area, the pinned copy is
                // shifted up by the overlap. For example, with a height of 60 and a next label at
                // 20, the offset is -40, so the copy appears pushed by the incoming label.
                if (this.nextItemTop > 0 && this.nextItemTop < this.labelHeight)
                {
                    this.labelOffsetY = this.nextItemTop - this.labelHeight;
                }

                if (this.currentLabelItem != null)
                {
                    this.labelText.setText(this.currentLabelItem.hash);
                }

                // At the very top of the list, with the first label below the top edge, the real
                // row is already in place and nothing is pinned.
                if (firstPosition == 0 && this.nextItemTop > 0)
                {
                    return;
                }

                this.labelView.measure(this.labelRight - this.labelLeft, this.labelHeight);
                this.labelView.layout(this.labelLeft, this.labelTop, this.labelRight, this.labelBottom);
                canvas.save();
                // The translate is wrapped in `save` and `restore`, so the offset does not leak
                // into later drawing on this canvas.
                canvas.translate(0.0F, (float)this.labelOffsetY);
                this.labelView.draw(canvas);
                canvas.restore();
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The gesture detector is created only here, so label taps work only after this call.
     */
    public void setClickListener(DoneCallback listener)
    {
        this.clickListener = listener;
        this.gestureDetector = new FileLocalListView.TouchGestureDetector(new FileLocalListView.LabelTapListener());
        this.setOnTouchListener(new ListTouchListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Only value 2 is tested in this class; it turns on both the pinned label and the label tap.
     */
    private int mode;

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return this.mode;
    }

    class LabelTapListener extends GestureDetector.SimpleOnGestureListener
    {
        LabelTapListener()
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            Adapter listAdapter = FileLocalListView.this.getAdapter();
            boolean handled;

            // A tap is consumed as a label tap only when its view-relative y lies above
            // `labelHeight`, a callback is set, the adapter has rows and the mode is 2.
            if (event.getY() < FileLocalListView.this.labelHeight && FileLocalListView.this.clickListener != null && listAdapter != null && listAdapter.getCount() > 0 && FileLocalListView.this.mode == 2)
            {
                FileLocalListView.this.clickListener.onDone();
                handled = true;
            }
            else
            {
                handled = super.onSingleTapUp(event);
            }

            return handled;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
        {
            return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
        }
    }

    class TouchGestureDetector extends GestureDetector
    {
        public TouchGestureDetector(OnGestureListener listener)
        {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Coordinates are recorded before delegating, for every event passed to this detector.
            // X and y are relative to the view; raw y is relative to the screen.
            FileLocalListView.this.touchDownX = (int)event.getX();
            FileLocalListView.this.touchDownY = (int)event.getY();
            FileLocalListView.this.touchRawY = (int)event.getRawY();
            LOG.I("onTouchEvent","onTouchEvent mDownY:"+touchDownY+" mRawY:"+touchRawY);
            return super.onTouchEvent(event);
        }
    }
}
