/*
 * Drag-and-drop reordering of the books inside an opened folder grid. startDrag snapshots the cell
 * at dragStartX into a bitmap, shows it as a BookDragView inside a full-screen PopupWindow and
 * attaches this view's listeners to it. After that, onTouchEvent sends move and release events to
 * the drag view, with Y shifted into window space by toWindowY. onDragging either gives the book
 * to dropListener once the finger leaves above the folder area, or calls handleDragMove, which
 * picks a target cell after the finger rests on it. moveToPosition then rewrites the folder order
 * through DBAdapter. dragStartX always holds the dragged book's current adapter position and
 * changes on every swap, so later swaps and the return animation aim at its newest slot.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

/**
 * 书架的拖放功能
 */
public class ViewGridFolder extends AbsViewGridBookShelf {
    /**
     * Folder key passed to the DBAdapter order updates in moveToPosition and reported to
     * nameChangeListener after each swap.
     */
    private String folderName;
    private int screenOffset;
    /**
     * These three listener instances are created once per grid and are handed to the drag view on
     * every startDrag.
     */
    private ShelfCallbacks.FolderUpdateListener folderDragListener = new FolderUpdateCallback(this);
    private ShelfCallbacks.FolderModeListener folderModeListener = new FolderModeChangeListener(this);
    private ShelfCallbacks.FolderTouchListener dragEndListener = new FolderTouchCallback(this);
    private ShelfListeners.DragListener dropListener;
    private ShelfListeners.NameSelectListener nameChangeListener;
    /**
     * Posted again on every handled move and removed when the book is dragged out of the folder.
     */
    Runnable dragCheckRunnable = new FolderDragCheckRunnable(this);

    public ViewGridFolder(Context context) {
        super(context);
        initView(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        dragOffsetY = Util.dipToPixel2(APP.getAppContext(), 25);
        setOnItemClickListener(new FolderGridItemClickListener(this));
        setOnItemLongClickListener(new FolderItemLongClickListener(this));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_gridview_padding);
        setPadding(padding, context.getResources().getDimensionPixelSize(R.dimen.bookshelf_imageview_fold_paddingtop), padding, 0);
        setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.bookshelf_imageview_fold_vertical_spacing));
        // Lets cells draw into the top padding instead of being cut off at the padded edge.
        setClipToPadding(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sets the static cachedLayoutSize shared with BookImageFolderView to -1 before the base
        // class handles the new size.
        BookImageFolderView.cachedLayoutSize = -1;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after every draw, so dragPosition follows the grid as it moves on screen; toWindowY
        // and onDragging read it.
        updateOffsetTop();
    }

    private void updateOffsetTop() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Window Y of the grid's top minus the status bar delta. For example, a window Y of 300
        // and a delta of 50 give 250, so toWindowY(40) returns 290.
        dragPosition = location[1] - IMenu.getDetaStatusBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the rename UI is shown, every touch is swallowed by returning true, so the grid
        // can neither scroll nor start a drag.
        if (shelfFragment == null || !shelfFragment.isRenameShown()) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * 重写onTouchEvent方法，用来做拖动相关的事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a drag, every event is consumed here and never reaches super, so the grid does
        // not scroll or fire clicks; downX and downY then hold the latest finger position rather
        // than the press point.
        if (dragView != null && dragView.isShown()) {
            downX = ev.getX();
            downY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    ev.setLocation(downX, toWindowY((int) downY));
                    dragView.handleTouch(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    ev.setLocation(downX, toWindowY(downY));
                    dragView.handleTouch(ev);
                    break;
                default:
                    break;
            }
            // Stored after the drag view has handled the event, so the next event sees this Y and
            // time as the previous sample in handleDragMove's speed check.
            mDistanceY = downY;
            mTimeTemp = ev.getEventTime();
            return true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) ev.getX();
                    lastY = (int) ev.getY();
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    // Adapter position under the finger at press time; startDrag later treats it
                    // as the book to drag.
                    dragStartX = findChildPosition(x, y);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    /***
     * 启动拖动初始化操作
     *
     * @param rawY
     * @param rawX
     */
    @SuppressLint("RtlHardcoded")
    void startDrag(final float rawX, final float rawY) {
        // Child index is the adapter position minus the first visible position, so the pressed
        // cell must still be on screen.
        BookImageFolderView child = (BookImageFolderView) getChildAt(dragStartX - getFirstVisiblePosition());
        child.clearAnimation();
        child.setPressedState(false);
        if (BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Normal) {
            child.setCoverState(BookImageView.CoverState.Selected);
        }
        draggedItem = child.getBook(0);
        Bitmap bitmap;
        child.setDrawingCacheEnabled(true);
        try {
            // The drawing cache is copied so the bitmap outlives destroyDrawingCache; if the copy
            // fails, the drag ends here before any popup is created.
            bitmap = Bitmap.createBitmap(child.getDrawingCache());
            VolleyLoader.getInstance().addCache("drag_bitmap_cache_folder", bitmap);
        } catch (Exception e) {
            return;
        }
        child.destroyDrawingCache();

        dragView = (BookDragView) dragLayout.findViewById(R.id.bookshelf_book_image);
        // The drag view is reused from dragLayout, so reset clears whatever the previous drag left
        // on it.
        dragView.reset();
        dragView.isDragging = true;
        // 拖动结束时的动画结束侦听器。
        dragView.setFallbackListener(dragEndListener);

        // Full-screen popup so the drag view can move over the whole window, not just this grid.
        popupWindow = new PopupWindow(dragLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Util.setPopupWindowLayoutType(popupWindow, 65536);
        dragView.setItemListener(folderModeListener);
        dragView.useScroll = true;

        int x = 0;
        int y = 0;
        int[] eventLocation = new int[2];
        child.getLocationInWindow(eventLocation);
        x = eventLocation[0];
        // Same status bar correction as dragPosition, so the start point and the toWindowY finger
        // point share one coordinate space.
        y = eventLocation[1] - IMenu.getDetaStatusBar();

        // Animates from the cover's anchor (its horizontal centre, coverTopOffset below its top)
        // toward the finger position, with scale arguments from 1 to 1.1.
        dragView.animateTo(x + BookImageView.coverHalfWidth, rawX,
                y + BookImageFolderView.coverTopOffset, toWindowY(rawY),
                1f, 1.1f, 300, 21, -1);

        BitmapDrawable draw = new BitmapDrawable(bitmap);
        // Bounds are centred horizontally on the origin and span from -coverTopOffset to
        // coverBottomOffset, so the points given to animateTo mark the cover's anchor.
        draw.setBounds(new Rect(-BookImageView.coverHalfWidth, -BookImageFolderView.coverTopOffset, BookImageView.coverHalfWidth, BookImageFolderView.coverBottomOffset));

        // 夜间有变化的层。
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            float nightAlpha = 0.39999998F;
            // Scales red, green and blue by about 0.4 and leaves alpha unchanged; for example, a
            // channel value of 200 is drawn as about 80.
            ColorMatrix cm = new ColorMatrix(new float[]{nightAlpha, 0, 0, 0, 0,
                    0, nightAlpha, 0, 0, 0,
                    0, 0, nightAlpha, 0, 0,
                    0, 0, 0, 1, 0});
            draw.setColorFilter(new ColorMatrixColorFilter(cm));

        }

        dragView.setImageDrawable(draw);

        // 通知适配器当前拖动的位置
        shelfDelegate = (ShelfListeners.BookShelfDelegate) getAdapter();
        if (shelfDelegate != null) {
            shelfDelegate.setSelectedPosition(dragStartX);
        }

        // If showing the popup fails, the error is only logged and the detach and drag listeners
        // below are still attached.
        try {
            popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, 0, 0);
            notifyDragStart();
        } catch (Throwable e) {
            LOG.e(e);
        }
        dragView.setDetachListener(new FolderDismissListener(this));
        dragView.setDragListener(new FolderDragEndCallback(this));
    }

    /**
     * 正在拖动时执行的方法。
     *
     * @param ev
     */
    final void onDragging(MotionEvent ev) {
        LOG.I("onDraging", "onDraging getFirstVisiblePosition:" + getFirstVisiblePosition() + " ev.getY():" + ev.getY() + " mOffsetTop:" + dragPosition + " getPaddingTop:" + getPaddingTop());
        // Both values are in window space. For example, with dragPosition 250 and a top padding of
        // 30, any Y below 220 counts as leaving the folder.
        if (ev.getY() < dragPosition - getPaddingTop()) {
            // 拖出文件夹区域。
            BEvent.event("ps0602");
            // Without a dropListener, a drag above the folder falls through to normal reordering;
            // with one, in-folder moves stop and the pending check is removed before the handoff.
            if (dropListener != null) {
                dragEnabled = false;
                removeCallbacks(dragCheckRunnable);
                dragView.setRefreshListener(folderDragListener);
                dropListener.onItemDragged(draggedItem, dragView);
                return;

            }

        }
        handleDragMove(ev);
    }

    /***
     * 调整拖动View的动画
     */
    final void adjustDragPosition() {
        // Chooses the return target for the drag view depending on whether dragStartX is below,
        // above or inside the visible range.
        if (dragView != null) {
            dragView.isReturning = true;
            dragView.setMode(1);

            if (dragStartX > getLastVisiblePosition()) {
                // Only the column matters for X here: with 3 columns, position 7 uses child 1 of
                // the first visible row; Y is set to 1.1 times the display height so the view
                // falls below the screen.
                View view = getChildAt(dragStartX % getNumColumns());
                if (view != null) {
                    int[] eventLocation = new int[2];
                    view.getLocationInWindow(eventLocation);
                    dragView.animateTo(downX, eventLocation[0] + BookImageView.coverHalfWidth, toWindowY(downY),
                            (int) (DeviceInfor.DisplayHeight() * 1.1), 1.1f, 1.0f, 300, 23, -1);
                }

            } else if (dragStartX < getFirstVisiblePosition()) {
                View view = getChildAt(dragStartX % getNumColumns());
                if (view != null) {
                    int[] eventLocation = new int[2];
                    view.getLocationInWindow(eventLocation);
                    // Target Y is the display height minus screenOffset, plus 65 dp and the folder
                    // header height.
                    dragView.animateTo(downX, eventLocation[0] + BookImageView.coverHalfWidth, toWindowY(downY),
                            DeviceInfor.DisplayHeight() - screenOffset + Util.dipToPixel2(APP.getAppContext(), 65) + BookImageFolderView.folderHeaderHeight, 1.1f, 1.0f, 300, 23, -1);
                }
            } else {
                BookImageView view = (BookImageView) getChildAt(dragStartX - getFirstVisiblePosition());
                if (view != null) {
                    int[] eventLocation = new int[2];
                    view.getLocationInWindow(eventLocation);
                    // Visible case: returns to the cell's cover anchor, computed the same way as
                    // the start point in startDrag.
                    dragView.animateTo(downX, eventLocation[0] + BookImageView.coverHalfWidth, toWindowY(downY), eventLocation[1] - IMenu.getDetaStatusBar() + BookImageFolderView.coverTopOffset, 1.1f, 1.0f, 300, 22, -1);
                }
            }
        }
    }

    /**
     * 拖动中需要处理的事件。
     */
    public void handleDragMove(MotionEvent ev) {
        // Skips reordering while a click or long press is disabled, or while dragEnabled marks a
        // drag-out or a pending check.
        if (!clickEnabled || !longPressEnabled || dragEnabled) {
            return;
        }
        postDelayed(dragCheckRunnable, 10);
        long moveTime = ev.getEventTime();
        float distance = Math.abs(downY - mDistanceY);
        // Speed in pixels per second. For example, 30 px in 10 ms gives 3000; with a touchSlop of
        // 8, anything above 24 counts as too fast. Equal timestamps give infinity (too fast) or,
        // with no movement, NaN, which casts to 0 and passes.
        int speed = (int) (distance * 1000 / (moveTime - mTimeTemp));
        if (speed > touchSlop * 3) {
            targetPosition = -1;
            return;
        }
        // 判断有没有更新映射的必要，即是否过了刷新期。这是由于目前只有停留一定时间后，才能够刷新 映射。
        int nPositionEvent = findPositionOrLast((int) downX, (int) downY);
        if (nPositionEvent != dragStartX && nPositionEvent != -1) {

            // A new target restarts the dwell timer; a swap happens only after the finger has
            // stayed on the same cell for more than defaultSpacingX milliseconds.
            if (nPositionEvent != targetPosition) {
                pressTime = moveTime;
            }
            if (moveTime - pressTime > defaultSpacingX) {

                BookImageFolderView child = (BookImageFolderView) getChildAt(nPositionEvent - getFirstVisiblePosition());

                if (nPositionEvent > dragStartX) {
                    // 如果是行首，并且在左边距内，则不进行移动。
                    if (nPositionEvent % getNumColumns() == 0 && downX < child.getLeft() + BookImageView.coverPaddingLeft + GAP_PX) {
                        return;
                    }
                } else if (nPositionEvent < dragStartX) {
                    if ((nPositionEvent + 1) % getNumColumns() == 0 && downX > child.getRight() - BookImageView.coverPaddingRight - GAP_PX) {
                        return;
                    }
                }

                // When moving forward and the finger is left of the target cover's right edge and
                // above its bottom, the book lands just before the hovered cell; for example,
                // dragging from 2 over the left part of 5 targets 4.
                if (nPositionEvent > dragStartX && downX < child.getRight() - BookImageView.coverPaddingRight - GAP_PX && downY < child.getBottom()) {
                    nPositionEvent--;

                }
                if (nPositionEvent != dragStartX) {
                    moveToPosition(nPositionEvent);
                }
            }
        }

        // Remembered so the next move can tell whether the finger is still resting on the same
        // cell.
        targetPosition = nPositionEvent;
    }

    private int toWindowY(float localY) {
        return (int) (dragPosition + localY);
    }

    @Override
    protected int getHeaderHeight() {
        return BookImageFolderView.folderHeaderHeight;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String localname) {
        folderName = localname;
    }

    public void setFolderListener(ShelfListeners.ItemEventListener l) {
        // shelfListener receives the cell callbacks from notifyDragStart and notifyDragEnd.
        shelfListener = l;
    }

    public void setDropListener(ShelfListeners.DragListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragStateListener(ItemClickListener l) {
        shelfHelper = l;
    }

    public void setNameChangeListener(ShelfListeners.NameSelectListener dropListener) {
        this.nameChangeListener = dropListener;
    }

    /***
     * 类似冒泡排序，在拖动的View和滑动到的View之间交换顺序。
     *
     * @param position
     */
    private void moveToPosition(int position) {
        if (!clickEnabled || !longPressEnabled) {
            return;
        }
        // Blocks further swaps until resetDragState sets this back to true, so only one reorder
        // runs at a time.
        longPressEnabled = false;
        // draggedItem.fileSize is the key passed to the folder order queries, both for the dragged
        // book and for the book in the target cell.
        long bookID = draggedItem.fileSize;
        int from = DBAdapter.getInstance().queryShelfOrderInFolderById(bookID);
        BookImageFolderView child = (BookImageFolderView) getChildAt(position - getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        BookInfo2 clickedBook = child.getBook(0);
        if (clickedBook == null)
            return;
        int to = DBAdapter.getInstance().queryShelfOrderInFolderById(clickedBook.fileSize);
        // Books between the two orders shift by one toward the vacated slot, then the dragged book
        // takes order to; for example, from 2 to 5 moves the books in between down one and gives
        // the dragged book 5. Equal orders change nothing.
        if (from < to) {
            DBAdapter.getInstance().updateShelfOrderInFolderSubtract1FromTo(from, to, folderName);
        } else if (from > to) {
            DBAdapter.getInstance().updateShelfOrderInFolderPlus1FromTo(to, from, folderName);
        } else {
            return;
        }
        DBAdapter.getInstance().updateShelfOrderInFolderById(bookID, to);
        shelfDelegate = (ShelfListeners.BookShelfDelegate) getAdapter();
        if (shelfDelegate != null) {
            shelfDelegate.setSelectedPosition(position);
        }

        if (nameChangeListener != null) {
            nameChangeListener.onNameSelected(folderName);
        }
        // dragStartY keeps the previous position, and dragStartX now follows the book into its new
        // slot.
        dragStartY = dragStartX;
        dragStartX = position;

        ViewTreeObserver observer = getViewTreeObserver();
        // The listener gets the observer and the new position, and runs before the next frame
        // after the reorder is drawn.
        observer.addOnPreDrawListener(new FolderPreDrawListener(this, observer, position));
    }

    @Override
    protected int getVisibleChildCount() {
        return getChildCount();
    }

    final void dismissPopup() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if dismiss throws, so the next startDrag always creates a new popup.
            popupWindow = null;
        }
    }

    public void resetDragState() {
        // Prepares for a new drag: no target, no previous speed sample, and swaps allowed again.
        targetPosition = -1;
        mDistanceY = 0;
        mTimeTemp = 0;
        dragEnabled = false;
        longPressEnabled = true;
    }

    public void cancelDragCheck() {
        removeCallbacks(dragCheckRunnable);
        dragEnabled = false;
    }

    final void scheduleDragCheck() {
        // Posts a FolderLayoutRunnable to run 250 ms later.
        postDelayed(new FolderLayoutRunnable(this), 250);
    }

    final void notifyDragEnd() {
        // Reports the cell now at dragStartX, which may differ from the original press position
        // after swaps; nothing is sent if that cell is off screen.
        BookImageFolderView view = (BookImageFolderView) getChildAt(dragStartX - getFirstVisiblePosition());
        if (shelfListener != null && view != null) {
            shelfListener.onItemDragStarted(view, 1);
        }
    }

    private void notifyDragStart() {
        BookImageFolderView view = (BookImageFolderView) getChildAt(dragStartX - getFirstVisiblePosition());
        if (shelfListener != null && view != null) {
            // Called only after the popup was shown without throwing.
            shelfListener.onItemLongPressed(view, 1);
        }
    }
}
