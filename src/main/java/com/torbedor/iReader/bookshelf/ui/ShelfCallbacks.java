package com.torbedor.iReader.bookshelf.ui;

import android.view.MotionEvent;

/**
 * Callbacks between the shelf grids, their book cells and the floating drag view. Event codes: 1
 * start or move, 2 end or up, as each sender documents.
 */
public final class ShelfCallbacks {

    private ShelfCallbacks() {
    }

    /** The drag view reports its own action events (1: drawn at the drop place). */
    public interface BookActionCallback {
        void onBookAction(int event);
    }

    /** A cell's merge or move animation has ended; order is the cell's shelf order. */
    public interface FolderCallback {
        void onMoveToFolder(int order);
    }

    /** Drag moves while the drag view scrolls the grid (fling mode). */
    public interface DragCallback {
        void onDragEvent(int event, MotionEvent motionEvent, float x, long timestamp);
    }

    /** Drag moves and the final up of a free drag. */
    public interface GestureCallback {
        void onGestureEvent(int event, MotionEvent motionEvent);
    }

    /** Drag moves in scroll mode without a fling. */
    public interface FolderTouchListener {
        void onTouch(int event, MotionEvent motionEvent);
    }

    /** The drag view asks its owner to refresh the cells under it. */
    public interface FolderUpdateListener {
        void onUpdate();
    }

    /** A cell's action animation has changed state. */
    public interface ItemActionCallback {
        void onActionEvent(int event);
    }

    /** The drag view's return animation started (1) or ended (2), from one position to another. */
    public interface FolderModeListener {
        void onMenuAction(int event, int actionId, int position);
    }

    /** The shelf asks the grid to replay its last drag event. */
    public interface RefreshCallback {
        void onRefreshEvent(int event);
    }

    /** A cell's scale animation has ended. */
    public interface ShelfAnimCallback {
        void onAnimEnd(int event);
    }

    /** The shelf's content changed after a drop or reorder. */
    public interface ShelfListener {
        void onShelfChanged();
    }
}
