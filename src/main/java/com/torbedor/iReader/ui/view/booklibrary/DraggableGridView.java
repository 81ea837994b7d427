/*
 * A four-column grid of channel items that the user can rearrange by dragging while in edit mode.
 * In edit mode, onTouchEvent starts a drag once a press moves past the touch slop, then moves the
 * lifted child view with the finger. Each move re-targets the drop slot through pointToPosition
 * and updateDragTarget, which rebuild channelOrder from identity and animate the items in between
 * into their shifted slots. On release, settleDragView animates the dragged view into its drop
 * slot. Child indices are used as adapter positions, which relies on onMeasure letting every row
 * be laid out.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.adapter.ChannelEditAdapter;

public class DraggableGridView extends GridView {

    View dragView;
    int dragStartPosition;
    /**
     * Slot the dragged item is moved from; it is -1 until the first drag starts, and onTouchEvent
     * only follows the finger once it is set.
     */
    int dragPosition = -1;
    int dropPosition;
    /**
     * Child index that getChildDrawingOrder draws last, so it stays above its neighbours; -1 means
     * normal order.
     */
    private int hiddenPosition = -1;
    /**
     * Maps each slot to the child index shown there; resetOrder rebuilds it as identity before
     * every reorder, so each permutation is computed from the drag's starting arrangement.
     */
    private int[] channelOrder;

    /**
     * Local coordinates of an edit-mode press that has not yet become a drag; Integer.MIN_VALUE
     * marks no pending press.
     */
    private int downX = Integer.MIN_VALUE;
    private int downY = Integer.MIN_VALUE;
    /**
     * Last raw screen point seen, so each MOVE shifts the dragged view by the delta since the
     * previous event rather than since the press.
     */
    private float downRawX;
    private float downRawY;

    private int touchSlop;
    /**
     * Distance between neighbouring slots (item size plus grid spacing), captured when a drag
     * starts.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Reused for the slop test in onTouchEvent so no Rect is allocated per event.
     */
    private Rect hitRect = new Rect();

    boolean editMode;
    boolean dragging;
    boolean reordering;
    boolean settling;
    boolean locked;
    private boolean dragDisabled;

    private EditModeListener editModeListener;
    private DragListener dragListener;

    /**
     * 编辑模式变化回调接口
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean isEditable);
    }

    /**
     * 拖动时回调接口
     */
    public interface DragListener {
        /**
         * Called with true from reorderItems each time a new drag target reorders the items.
         */
        void onEditModeChanged(boolean dragging);

        /**
         * Receives the current dragPosition; finishDrag also runs on an edit-mode release with no
         * drag, so the value may be -1 or the start slot of an earlier drag.
         */
        void onDragFinished(int position);
    }

    public DraggableGridView(Context context) {
        super(context, null);
        init();
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The column count must stay at 4, because calcSlotOffset divides by 4 to find a slot's
        // row and column; stretch mode 2 is STRETCH_COLUMN_WIDTH.
        setNumColumns(4);
        setHorizontalSpacing(ChannelSpacing.horizontalSpacing);
        setVerticalSpacing(ChannelSpacing.verticalSpacing);
        setStretchMode(2);
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
        setHapticFeedbackEnabled(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Sized from getCount(), so it has to be rerun after the adapter changes size; startDrag and
     * updateDragTarget call it first.
     */
    public void resetOrder() {
        channelOrder = new int[getCount()];
        for (int i = 0; i < getCount(); i++) {
            channelOrder[i] = i;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the raw point on every press gives the first MOVE of a drag a valid origin;
        // outside edit mode, a fresh long-click listener is set each time.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            if (!editMode) {
                registerLongClickListener();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void registerLongClickListener() {
        setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    public void setEditMode(boolean isEditMode) {
        // The listener fires only on an actual change, so repeated calls with the same value are
        // silent.
        if (isEditMode != editMode) {
            editMode = isEditMode;
            if (editModeListener != null) {
                editModeListener.onEditModeChanged(editMode);
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Normal order is used when nothing is hidden or the hidden child is already drawn last.
        if (childCount - 1 <= hiddenPosition || hiddenPosition == -1) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // the hidden (dragged) item is drawn last so it stays on top
        int l;
        // Example with 5 children and hiddenPosition 1: draw steps 0 to 4 map to children 0, 2, 3,
        // 4, 1.
        if (childCount - 1 == i) {
            l = hiddenPosition;
        } else if (hiddenPosition <= i) {
            l = i + 1;
        } else {
            l = i;
        }
        return l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x;
        int y;
        // The drag branch is active only after startDrag has set dragPosition, and only while no
        // reorder or disable flag blocks it.
        if (dragging && !reordering && !dragDisabled && dragPosition != -1) {
            x = (int) ev.getX();
            y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settleDragView();
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The delta is previous minus current, so subtracting it moves the view with
                    // the finger; a finger going from 100 to 130 gives delta -30, and x grows by
                    // 30.
                    float deltaX = downRawX - ev.getRawX();
                    float deltaY = downRawY - ev.getRawY();
                    moveDragView(dragView.getX() - deltaX, dragView.getY() - deltaY);
                    // While settling, the view is animating to its slot, so targets are not
                    // recomputed.
                    if (!settling) {
                        updateDragTarget(x, y);
                    }
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    break;
            }
        } else if (!dragging && !reordering && !dragDisabled && editMode) {
            x = (int) ev.getX();
            y = (int) ev.getY();
            // Before a drag, a press is recorded and watched until it moves outside a
            // touchSlop-wide square around its start point.
            if (downX < 0 && downY < 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = x;
                downY = y;
            } else if (downX >= 0 && downY >= 0 && MotionEvent.ACTION_MOVE == ev.getAction()) {
                // The square spans touchSlop in total, half on each side; with slop 16 and a press
                // at (100,200), it covers 92 to 108 by 192 to 208.
                hitRect.left = downX - touchSlop / 2;
                hitRect.top = downY - touchSlop / 2;
                hitRect.right = downX + touchSlop / 2;
                hitRect.bottom = downY + touchSlop / 2;
                if (!hitRect.contains(x, y)) {
                    downX = Integer.MIN_VALUE;
                    downY = Integer.MIN_VALUE;
                    // The drag starts on the item under the current finger position, which may
                    // differ from the pressed one; a point between items yields -1 and no drag.
                    int viewPosition = pointToPosition(x, y);
                    if (viewPosition != -1) {
                        downRawX = ev.getRawX();
                        downRawY = ev.getRawY();
                        startDrag(viewPosition);
                    }
                }
            }
            // A release without a drag still calls finishDrag, which re-enables the view and
            // notifies the drag listener.
            if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                downX = Integer.MIN_VALUE;
                downY = Integer.MIN_VALUE;
                finishDrag();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns true for any valid position while not dragging, even when the channel is not
     * editable and nothing is lifted.
     */
    final boolean startDrag(int position) {
        if (position != -1 && !dragging) {
            if (getAdapter().getChannel(position) != null && getAdapter().getChannel(position).isEditable) {
                setEnabled(false);
                resetOrder();
                // Using the adapter position as a child index assumes all items are laid out as
                // children.
                dragView = getChildAt(position);
                dragStartPosition = position;
                dragPosition = position;
                dropPosition = position;
                hiddenPosition = position;
                dragging = true;
                itemWidth = dragView.getWidth() + ChannelSpacing.horizontalSpacing;
                itemHeight = dragView.getHeight() + ChannelSpacing.verticalSpacing;
                dragView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300L).start();
                invalidate();
                // Stops an enclosing parent from intercepting the rest of the gesture while
                // dragging.
                requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void moveDragView(float x, float y) {
        if (dragView != null) {
            dragView.setX(x);
            dragView.setY(y);
            // Below API 18, the view is redrawn explicitly when the dragged item nears the top or
            // bottom edge.
            if (Build.VERSION.SDK_INT < 18 && (dragView.getY() >= getBottom() - dragView.getHeight()
                    || dragView.getY() <= getTop() + dragView.getHeight())) {
                invalidate();
            }
        }
    }

    private void settleDragView() {
        if (dragView != null && dropPosition != -1) {
            // The target slot offset and the view's current position and scale go to
            // DragUpdateListener, which the 0-to-1 animator drives over 400 ms; DragEndListener
            // receives its end.
            int[] dragTargetRawXY = new int[2];
            calcSlotOffset(dragTargetRawXY, dropPosition);
            float startRawX = dragView.getX();
            float startRawY = dragView.getY();
            float startScaleX = dragView.getScaleX();
            float startScaleY = dragView.getScaleY();
            ValueAnimator dropAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            dropAnimator.addUpdateListener(new DragUpdateListener(this, startRawY, dragTargetRawXY, startRawX, startScaleX, startScaleY));
            dropAnimator.addListener(new DragEndListener(this));
            dropAnimator.setDuration(400L);
            dropAnimator.start();
        }
    }

    /**
     * Clears the drag flags but not dragPosition or hiddenPosition, so the listener receives the
     * last drag's start slot.
     */
    final void finishDrag() {
        dragging = false;
        reordering = false;
        setEnabled(true);
        if (dragListener != null) {
            dragListener.onDragFinished(dragPosition);
        }
    }

    @Override
    public int pointToPosition(int rawX, int rawY) {
        // This local shadows the field of the same name; only the local is returned.
        int dropPosition = -1;
        if (getChildCount() > 0) {
            int itemIdx = 0;
            for (; itemIdx < getChildCount(); itemIdx++) {
                View itemView = getChildAt(itemIdx);
                int left = itemView.getLeft();
                int right = itemView.getRight();
                int top = itemView.getTop();
                int bottom = itemView.getBottom();

                // Bounds are inclusive and in this view's coordinates, so a point on a shared edge
                // matches the earlier child.
                if ((rawX >= left) && (rawX <= right) && (rawY >= top) && (rawY <= bottom)) {
                    dropPosition = itemIdx;
                    break;
                }
            }
            // Only when no child was hit: while dragging, a point below the last child, or past
            // its right edge below its top, maps to the last index so items can be dropped at the
            // end.
            View maybeLastItemView = getChildAt(itemIdx - 1);
            if (itemIdx == getChildCount() && (rawY > maybeLastItemView.getBottom()
                    || (rawY > maybeLastItemView.getTop() && rawX > maybeLastItemView.getRight())) && dragging) {
                dropPosition = itemIdx - 1;
            }
        }
        return dropPosition;
    }

    public boolean isBusy() {
        // True while any drag, reorder, settle, lock or disable flag is set.
        return dragging || reordering || settling || locked || dragDisabled;
    }

    public void setHiddenPosition(int position) {
        hiddenPosition = position;
    }

    private void calcSlotOffset(int[] rawXY, int position) {
        // Offsets are column times itemWidth and row times itemHeight; position 6 is column 2, row
        // 1, giving (2 * itemWidth, itemHeight). A -1 position leaves the array untouched.
        if (position != -1) {
            rawXY[0] = (position % 4) * itemWidth;
            rawXY[1] = (position / 4) * itemHeight;
        }
    }

    @Override
    public ChannelEditAdapter getAdapter() {
        return (ChannelEditAdapter) super.getAdapter();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside MeasureSpec's two mode bits; with
        // AT_MOST, the grid takes the height of all its rows, which the child-index arithmetic
        // relies on.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void updateDragTarget(int rawX, int rawY) {
        int position = pointToPosition(rawX, rawY);
        // Gaps, the starting slot and non-editable channels leave the current target unchanged.
        if (position != -1 && position != dragPosition && getAdapter().getChannel(position).isEditable) {
            dropPosition = position;
            // Every update starts from the start slot and a fresh identity order, so a new target
            // replaces the previous shift rather than adding to it.
            dragPosition = dragStartPosition;
            resetOrder();
            if (position != dragPosition) {
                reorderItems();
            }
        }

    }

    private void reorderItems() {
        if (dragListener != null) {
            dragListener.onEditModeChanged(true);
        }

        // Example: dragging 1 to 3 turns order [0,1,2,3,4] into [0,2,3,1,4], while dragging 3 to 1
        // gives [0,3,1,2,4].
        int currentIndex = channelOrder[dragPosition];
        if (dragPosition < dropPosition) {
            int idx;
            for (idx = dragPosition + 1; idx <= dropPosition; idx++) {
                channelOrder[idx - 1] = channelOrder[idx];
                // Called after the copy, but channelOrder[idx] itself is not yet overwritten, so
                // it still names the child that moves.
                animateItemShift(idx);
            }
        } else if (dragPosition > dropPosition) {
            for (int idx = dragPosition - 1; idx >= dropPosition; idx--) {
                channelOrder[idx + 1] = channelOrder[idx];
                animateItemShift(idx);
            }
        }
        channelOrder[dropPosition] = currentIndex;
    }

    public void animateItemShift(int position) {
        int[] itemRawXY = new int[2];
        // Items move one slot toward the vacated drag slot: back when dragging forward, ahead when
        // dragging backward.
        if (dragPosition < dropPosition) {
            calcSlotOffset(itemRawXY, position - 1);
        } else {
            calcSlotOffset(itemRawXY, position + 1);
        }

        View shiftItemView = getChildAt(channelOrder[position]);
        // The last item shifted, the one at the drop slot, is flagged for ReorderAnimListener.
        boolean isDropTarget = position == dropPosition;
        ReorderAnimListener reorderListener = new ReorderAnimListener(this, isDropTarget);
        shiftItemView.animate().x(itemRawXY[0]).y(itemRawXY[1]).setDuration(400L)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(reorderListener).start();
    }

    public void moveAdapterItem(int from, int to) {
        // Only the adapter's selected position is adjusted, so the same item stays selected: with
        // selection 3, a move from 5 to 1 makes it 4, and a move from 1 to 5 makes it 2.
        int selectedItem = getAdapter().getSelectedPosition();
        if (from == selectedItem) {
            getAdapter().setSelectedPosition(to);
        } else if (from > selectedItem && to <= selectedItem) {
            getAdapter().setSelectedPosition(selectedItem + 1);
        } else if (from < selectedItem && to >= selectedItem) {
            getAdapter().setSelectedPosition(selectedItem - 1);
        }
    }

    public boolean isReordering() {
        return reordering;
    }

    public void setDragDisabled(boolean disabled) {
        dragDisabled = disabled;
    }

    public void animateEditIcons() {
        if (locked)
            return;

        // Child index equals adapter index here, so every item must have a laid-out child.
        for (int idx = 0; idx < getCount(); idx++) {
            if (getAdapter().getChannel(idx) != null) {
                View channelView = getChildAt(idx);
                if (!getAdapter().getChannel(idx).isEditable) {
                    ObjectAnimator animator = null;
                    Drawable bgDrawable = channelView.findViewById(R.id.tv_channel).getBackground();
                    // Non-editable channels fade their tv_channel background out on entering edit
                    // mode and back in on leaving it.
                    if (editMode) {
                        animator = ObjectAnimator.ofInt(bgDrawable, "Alpha", 255, 0);
                    } else if (!editMode) {
                        animator = ObjectAnimator.ofInt(bgDrawable, "Alpha", 0, 255);
                    }
                    animator.addListener(new EditIconFadeListener(this));
                    animator.setDuration(300L);
                    animator.start();
                }

                // Editable channels get a 300 ms 0-to-1 animator that EditIconUpdateListener
                // applies to iv_editing.
                if (getAdapter().getChannel(idx).isEditable) {
                    final ImageView imageView = (ImageView) channelView.findViewById(R.id.iv_editing);
                    EditIconListener editListener = new EditIconListener(this, imageView, idx);
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.addUpdateListener(new EditIconUpdateListener(this, imageView));
                    animator.addListener(editListener);
                    animator.setDuration(300L);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.start();
                }
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

}
