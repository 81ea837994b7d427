/*
 * Book grid built on AbsViewGridBookShelf that leaves touch dispatch and drawing to the base class
 * and only changes layout values: it uses the folder header height, reports no visible children,
 * and resets the shared folder cover layout cache when resized.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewGridMoveToFolder extends AbsViewGridBookShelf {

    public ViewGridMoveToFolder(Context context) {
        super(context);
        saveFirstItemBounds();

    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveFirstItemBounds();

    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        saveFirstItemBounds();

    }

    private void saveFirstItemBounds() {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Same reset as the folder grid: sets the static cachedLayoutSize shared with
        // BookImageFolderView to -1 before the base handles the new size.
        BookImageFolderView.cachedLayoutSize = -1;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected int getVisibleChildCount() {
        // Returns zero however many children are attached, unlike ViewGridFolder, which reports
        // getChildCount().
        return 0;
    }

    @Override
    protected int getHeaderHeight() {
        return BookImageFolderView.folderHeaderHeight;
    }
}
