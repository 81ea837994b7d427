/*
 * Base grid view for the bookshelf that maps touch points to grid positions and animates books
 * sliding one cell while an item is dragged. Hit-testing walks the visible children row by row:
 * each row's first child sets the vertical band, and per-column right edges, trimmed by
 * BookImageView insets and GAP_PX, pick the column. Subclasses supply the header height and
 * visible child count these need. The shift animations translate each visible view between
 * neighbouring cells, wrapping across row ends. They run either as separate tweens with a listener
 * on the last, or as one AnimatorSet.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

import anim.AnimationUtils2;
import app.book.BookInfo2;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.BookShelfDelegate;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.ItemEventListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses must supply getVisibleChildCount and getHeaderHeight; both feed the hit-testing
 * methods below.
 */
public abstract class AbsViewGridBookShelf extends GridView {

    protected BookShelfFragment shelfFragment;
    protected PopupWindow popupWindow;
    protected BookInfo2 draggedItem;
    protected BookDragView dragView;
    protected boolean isAnimationStopped;

    protected ItemEventListener shelfListener;
    protected BookShelfDelegate shelfDelegate;
    protected FrameLayout dragLayout;
    protected ItemClickListener shelfHelper;
    protected int targetPosition = -1;
    /**
     * Copied from getNumColumns at the start of each shift animation; saveFirstItemBounds reads
     * this copy rather than asking the grid again.
     */
    private int columnCount = -1;
    protected static int defaultSpacingX = 150;
    protected static int defaultSpacingY = 150;
    protected long pressTime = 0L;
    protected int dragPosition = -1;
    protected float mDistanceY = 0.0F;
    protected long mTimeTemp = 0L;
    protected int dragStartX;
    protected int dragStartY;
    protected int dragOffsetX;
    protected int dragOffsetY;
    protected int touchSlop;
    protected float downX;
    protected float downY;
    protected float lastX;
    protected float lastY;
    protected boolean longPressEnabled  = true;
    /** Set while a drag may move books; the grid's auto-scroll and the folders clear it. */
    protected boolean dragEnabled;
    protected boolean clickEnabled      = true;

    protected static final float SCALE_UP       = 1.1F;
    protected static final float SCALE_DOWN     = 0.95F;
    protected static final float SCALE_NORMAL   = 1.0f;

    /**
     * Both are -1, so positions returned by the find methods can be checked against either one.
     */
    protected static final int NO_POSITION                 = -1;
    protected static final int INVALID_POSITION            = -1;
    /**
     * Used by the two animateShiftBack variants; the forward shift animations use
     * ANIM_DURATION_DEFAULT instead.
     */
    private static final int ANIM_DURATION_MEDIUM          = 250;
    protected static final int ANIM_DURATION_SHORT         = 200;
    protected static final int ANIM_DURATION_LONG          = 300;
    protected static final int ANIM_DURATION_DEFAULT       = 300;

    /**
     * Converted once when the class loads, from the APP and IreaderApplication contexts rather
     * than this view's. GAP_PX narrows each column's right edge in findPositionAt.
     */
    protected static final int PADDING_PX           = Util.dipToPixel2(APP.getAppContext(), 15);
    protected static final int GAP_PX               = Util.dipToPixel(IreaderApplication.getInstance(), 25);

    /**
     * Written by saveFirstItemBounds and read by animateShiftTogether for a forward-shifted
     * position that has no visible view.
     */
    private View firstChildView;
    private Rect firstItemBounds    = new Rect();

    /**
     * True only during onFocusChanged's call to super, which lets requestLayout tell which
     * requests come from a focus change.
     */
    boolean focusChanging           = false;

    public AbsViewGridBookShelf(Context context) {
        super(context);
        initView(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor. The drag layout is inflated with no parent, so the attach flag
     * has no effect and the FrameLayout stays detached until it is added to a parent.
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragLayout = (FrameLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bookshelf_drag_layout, null, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The flag is set around super so that layout requests raised inside the focus change are
        // recognised.
        focusChanging = true;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChanging = false;
    }

    @Override
    public void requestLayout() {
        //deny the layout request while focus is changing
        if(!focusChanging)
            super.requestLayout();
        // Clearing the flag here means only the first request during one focus change is dropped;
        // later requests in the same change go through.
        focusChanging = false;
    }

    @Override
    public int getNumColumns() {
        return super.getNumColumns();
    }

    /**
     * Animates the views between oldPos and newPos, excluding newPos, with one tween each over
     * ANIM_DURATION_DEFAULT. ShiftEndListener is attached only to the last tween started: newPos-1
     * going forward, newPos+1 going back. Off-screen positions are skipped. Offsets go in the
     * first and third arguments, with zero in the second and fourth.
     */
    protected void animateShift(int oldPos, int newPos) {
        columnCount = getNumColumns();
        // True when newPos is after oldPos. Equal positions take the else branch, whose loop then
        // runs zero times.
        boolean toLeft = newPos > oldPos;

        int x = 0;
        int y = 0;

        Rect translate = new Rect();
        ShiftEndListener endListener = new ShiftEndListener(AbsViewGridBookShelf.this);
        int tempt = 0;

        if (toLeft) {
            for (int i = oldPos; i < newPos; i++) {
                View view = getChildAt(i - getFirstVisiblePosition());
                if (view != null) {
                    tempt = i + 1;
                    // i+1 divisible by columnCount means i ends its row, so the offset points to
                    // column 0 of the next row. With 3 columns, width 100 and height 150, i=2
                    // gives (-200, 150) and i=1 gives (100, 0), the cell to its right.
                    if (tempt % columnCount == 0) {
                        x = -view.getWidth() * (columnCount - 1);
                        y = view.getHeight();
                        translate.set(x, y, 0, 0);
                    } else {

                        x = view.getWidth();
                        y = 0;
                        translate.set(x, y, 0, 0);
                    }

                    AnimationUtils2.translateInView(
                            view,
                            translate.left,
                            translate.right,
                            translate.top,
                            translate.bottom,
                            ANIM_DURATION_DEFAULT,
                            Boolean.valueOf(false),
                            (i < newPos - 1) ? null : endListener);


                }
            }
        } else {
            // Walks from oldPos down to newPos+1, so the view at newPos itself is not moved.
            for (int i = oldPos; i > newPos; i--) {
                View view = getChildAt(i - getFirstVisiblePosition());
                if (view != null) {
                    tempt = i + columnCount;
                    // i+columnCount has the same remainder as i, so this tests whether i starts
                    // its row, and the offset then points to the last column of the row above.
                    // With 3 columns, width 100 and height 150, i=3 gives (200, -150) and i=4
                    // gives (-100, 0).
                    if (tempt % columnCount == 0) {
                        x = view.getWidth() * (columnCount - 1);
                        y = -view.getHeight();
                        translate.set(x, y, 0, 0);
                    } else {
                        x = -view.getWidth();
                        y = 0;
                        translate.set(x, y, 0, 0);
                    }

                    AnimationUtils2.translateInView(
                            view,
                            translate.left,
                            translate.right,
                            translate.top,
                            translate.bottom,
                            ANIM_DURATION_DEFAULT,
                            Boolean.valueOf(false),
                            (i > newPos + 1) ? null : endListener);

                }
            }
        }
    }

    /**
     * 使用属性动画同时平移各项
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void animateShiftTogether(int oldPos, int newPos) {

        columnCount = getNumColumns();
        boolean toLeft = newPos > oldPos;

        int x = 0;
        int y = 0;

        Rect translate = new Rect();
        ShelfAnimatorListener endListener = new ShelfAnimatorListener(AbsViewGridBookShelf.this);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(endListener);
        List<Animator> builderList = new LinkedList<Animator>();
        int tempt = 0;

        if (toLeft) {
            for (int i = oldPos; i < newPos; i++) {
                View view = getChildAt(i - getFirstVisiblePosition());
                // A forward-shifted item that is not visible is animated on firstChildView with
                // firstItemBounds, which saveFirstItemBounds sets just before.
                if (view == null) {
                    saveFirstItemBounds();
                    translate.set(firstItemBounds);
                } else {
                    tempt = i + 1;
                    if (tempt % columnCount == 0) {
                        x = -view.getWidth() * (columnCount - 1);
                        y = view.getHeight();
                        translate.set(x, y, 0, 0);
                    } else {

                        x = view.getWidth();
                        y = 0;
                        translate.set(x, y, 0, 0);
                    }
                }

                Animator animator = AnimationUtils2.playTranslation(
                        view == null ? firstChildView : view,
                        translate.left,
                        translate.right,
                        translate.top,
                        translate.bottom,
                        Boolean.valueOf(false));
                // Going forward, an Animator is added for every position, so the set holds
                // newPos-oldPos entries.
                builderList.add(animator);


            }
        } else {
            for (int i = oldPos; i > newPos; i--) {
                View view = getChildAt(i - getFirstVisiblePosition());
                if (view != null) {
                    tempt = i + columnCount;
                    if (tempt % columnCount == 0) {
                        x = view.getWidth() * (columnCount - 1);
                        y = -view.getHeight();
                        translate.set(x, y, 0, 0);
                    } else {
                        x = -view.getWidth();
                        y = 0;
                        translate.set(x, y, 0, 0);
                    }

                    Animator animator = AnimationUtils2.playTranslation(
                            view,
                            translate.left,
                            translate.right,
                            translate.top,
                            translate.bottom,
                            Boolean.valueOf(false));
                    builderList.add(animator);
                }
            }

        }

        animatorSet.playTogether(builderList);
        animatorSet.setDuration(ANIM_DURATION_DEFAULT);
        animatorSet.start();
    }

    /**
     * 查找在整个区域通过在那个点查找位置
     */
    private int findPositionAt(int x, int y) {
        // Returns NO_POSITION when y misses every row band, including the gaps between rows.
        // Otherwise the result is the first visible position plus columnCount*row plus col. For
        // example, 3 columns with first visible 6, row 1 and col 2 gives 11.
        int visibleChildCount = getVisibleChildCount();

        int row = 0;
        int col = -1;
        boolean rowFound = false;

        // Only the first child of each row is tested, stepping by the column count. A row's band
        // runs from that child's top plus header height and top inset down to its bottom.
        for (int i = 0; i < visibleChildCount; i += getNumColumns()) {
            View view = getChildAt(i);
            if (view != null
                    && (y <= view.getBottom())
                    && (y >= (view.getTop() + getHeaderHeight() + BookImageView.insetTop))) {
                rowFound = true;
                break;
            }
            row++;
        }
        if (!rowFound) {
            row = -1;
        }

        if (row != -1) {
            // maxRow is the number of books in the found row: full rows have getNumColumns, and
            // the last partial row has the remainder. For example, 8 visible in 3 columns leaves 2
            // in the third row.
            int maxRow = getNumColumns();
            int childCount = visibleChildCount - getNumColumns() * row;
            if (childCount < getNumColumns()) {
                maxRow = visibleChildCount % getNumColumns();
            }
            int tempRight = 0;
            // Column 0 takes x up to its boundary, which is its right edge minus inset and GAP_PX.
            // A middle column takes x above its left neighbour's boundary up to its own. The last
            // column takes every x from the previous column's boundary onward, so a point past the
            // last book still lands on it.
            if (maxRow != 1) {
                for (int i = 0; i < maxRow; i++) {
                    View view = getChildAt(getNumColumns() * row + i);
                    if (view != null) {
                        tempRight = 0;

                        if (i == maxRow - 1) {
                            View temp = getChildAt(getNumColumns() * row + maxRow - 2);
                            tempRight = temp.getRight() - BookImageView.insetRight - GAP_PX;
                            if (x >= tempRight) {
                                col = i;
                                break;
                            }
                        } else if (i == 0) {
                            tempRight = view.getRight() - BookImageView.insetRight - GAP_PX;
                            if (x <= tempRight) {
                                col = i;
                                break;
                            }
                        } else {
                            tempRight = view.getRight() - BookImageView.insetRight - GAP_PX;
                            if (x <= tempRight) {
                                View temp2 = getChildAt(getNumColumns() * row + i - 1);
                                int leftTempt = temp2.getRight() - BookImageView.insetRight - GAP_PX;
                                if (x > leftTempt) {
                                    col = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // A row holding a single book takes any x.
                col = 0;
            }
        }
        int position = NO_POSITION;

        if (row != NO_POSITION && col != NO_POSITION) {
            position = getFirstVisiblePosition() + getNumColumns() * row + col;
        }
        return position;
    }

    protected abstract int getVisibleChildCount();

    /**
     * 找到坐标在grid描述的位置
     */
    protected int findPositionInGrid(int x, int y)
    {
        // A point below the last visible child's bottom counts as outside the grid. With no
        // visible children, the check is skipped and findPositionAt decides.
        int visibleChildCount = getVisibleChildCount();
        if (visibleChildCount > 0
                && (y > this.getChildAt(visibleChildCount - 1).getBottom()))
            return INVALID_POSITION;

        return findPositionAt(x, y);
    }

    protected int findPositionOrLast(int x, int y) {
        // Below the last visible child, this returns the last visible position instead of a miss;
        // with 8 visible starting at 6, that is 13.
        int visibleChildCount = getVisibleChildCount();
        if (visibleChildCount > 0
                && y > getChildAt(visibleChildCount - 1).getBottom()) {
            return visibleChildCount + getFirstVisiblePosition() - 1;
        }
        return findPositionAt(x, y);
    }

    /**
     * Get the position of the child under that point, or -1 if that point
     * lies in a hole
     */
    protected int findChildPosition(int x, int y) {
        // Unlike findPositionAt, this uses getChildCount and trims each row band by the bottom
        // inset. It accepts x only strictly inside a child's left and right insets, so points
        // between books return INVALID_POSITION.
        int childCount = getChildCount();

        int row = 0;
        int col = -1;
        boolean rowFound = false;

        for (int i = 0; i < childCount; i += getNumColumns()) {
            View tempt = getChildAt(i);
            if ((y <= (tempt.getBottom() - BookImageView.insetBottom))
                    && (y >= (tempt.getTop() + getHeaderHeight() + BookImageView.insetTop))) {
                rowFound = true;
                break;
            }
            row++;
        }
        if (!rowFound) {
            row = -1;
        }

        if (row != -1) {
            int maxRow = getNumColumns();
            int tempRow = childCount - getNumColumns() * row;
            if (tempRow < getNumColumns()) {
                maxRow = childCount % getNumColumns();
            }

            for (int i = 0; i < maxRow; i++) {
                View tempt = getChildAt(getNumColumns() * row + i);
                int rightTempt = tempt.getRight() - BookImageView.insetRight;
                int leftTempt = tempt.getLeft() + BookImageView.insetLeft;
                if (x <= rightTempt && x > leftTempt) {
                    col = i;
                    break;
                }
            }
        }
        int position = INVALID_POSITION;

        if (row != NO_POSITION && col != NO_POSITION) {
            position = getFirstVisiblePosition() + getNumColumns() * row + col;
        }
        return position;
    }

    /**
     * Both row searches add this to each row's top before comparing y.
     */
    protected abstract int getHeaderHeight();

    /**
     * Moves the views from fromPos down to toPos inclusive, each toward the cell after it, over
     * ANIM_DURATION_MEDIUM. ShiftEndListener is attached only to toPos's view. Offsets go in the
     * second and fourth arguments with zero in the first and third, the reverse of animateShift,
     * and each cell step includes Util.distance.
     */
    protected void animateShiftBack(final int fromPos, final int toPos) {
        int x = 0;
        int y = 0;
        columnCount = getNumColumns();
        Rect translate = new Rect();
        ShiftEndListener endListener = new ShiftEndListener(AbsViewGridBookShelf.this);
        int tempt = 0;

        int topOffset = getTopOffset();
        for (int i = fromPos; i >= toPos; i--) {
            View view = getChildAt(i - getFirstVisiblePosition());
            if (view != null) {
                // (i+1+columnCount) % columnCount is zero when i ends its row; the offset then
                // reaches column 0 of the next row, lowered by getTopOffset. With 4 columns and
                // width 100, i=3 gives x = -(100+Util.distance)*3.
                tempt = i + 1 + columnCount;
                if (tempt % columnCount == 0) {
                    x = (-view.getWidth() - Util.distance) * (columnCount - 1);
                    y = view.getHeight() + topOffset;
                    translate.set(0, 0, x, y);
                } else {
                    x = view.getWidth() + Util.distance;
                    y = 0;
                    translate.set(0, 0, x, y);
                }

                AnimationUtils2.translateInView(
                        view,
                        translate.left,
                        translate.right,
                        translate.top,
                        translate.bottom,
                        ANIM_DURATION_MEDIUM,
                        Boolean.valueOf(true),
                        (i > toPos) ? null : endListener);
            }
        }
    }

    /**
     * Extra vertical distance for the row-wrapping step of animateShiftBack. It is zero here, and
     * animateShiftBackTogether does not use it.
     */
    protected int getTopOffset() {
        return 0;
    }

    /**
     * Uses the same cell offsets as animateShiftBack, without getTopOffset, collected into one
     * AnimatorSet with accelerate-decelerate easing over ANIM_DURATION_MEDIUM.
     * GridShelfAnimatorListener hears the end of the set. Off-screen views are skipped.
     */
    protected void animateShiftBackTogether(final int fromPos, final int toPos) {
        int x = 0;
        int y = 0;
        columnCount = getNumColumns();
        Rect translate = new Rect();
        GridShelfAnimatorListener endListener = new GridShelfAnimatorListener(AbsViewGridBookShelf.this);
        int tempt = 0;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(endListener);
        List<Animator> builderList = new LinkedList<Animator>();

        for (int i = fromPos; i >= toPos; i--) {
            View view = getChildAt(i - getFirstVisiblePosition());
            if (view != null) {
                tempt = i + 1 + columnCount;
                if (tempt % columnCount == 0) {
                    x = (-view.getWidth() - Util.distance) * (columnCount - 1);
                    y = view.getHeight();
                    translate.set(0, 0, x, y);
                } else {
                    x = view.getWidth() + Util.distance;
                    y = 0;
                    translate.set(0, 0, x, y);
                }

                Animator animator = AnimationUtils2.playTranslation(
                        view,
                        translate.left,
                        translate.right,
                        translate.top,
                        translate.bottom,
                        Boolean.valueOf(true));
                builderList.add(animator);
            }
        }
        animatorSet.playTogether(builderList);
        animatorSet.setDuration(ANIM_DURATION_MEDIUM);
        animatorSet.start();
    }

    /**
     * Stores the row-end offset computed from child 0's size. columnCount must already be set by
     * the calling animation, and at least one child must be on screen.
     */
    private void saveFirstItemBounds() {
        View view = getChildAt(0);
        firstItemBounds = new Rect(-view.getWidth() * (columnCount - 1), view.getHeight(), 0, 0);
        firstChildView = view;
    }

    public void setShelfFragment(BookShelfFragment fragment) {
        shelfFragment = fragment;
    }

    public BookShelfFragment getShelfFragment() {
        return shelfFragment;
    }

}
