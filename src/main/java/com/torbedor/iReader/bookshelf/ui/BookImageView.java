package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import app.book.BookDrawStyle;
import app.book.BookInfo2;

/**
 * One cell of the bookshelf grid: a single book cover (slot 10) or a folder showing up to four of
 * its books (slots 0 to 3) over the folder background. The cell also draws its edit state (an
 * empty or checked mark), the number of selected books of a folder, and a highlight while a book
 * is dragged over it. The cell geometry is shared by all cells and kept in statics, so grids,
 * the drag view and the open-book animation place covers the same way.
 */
public class BookImageView extends View {

    public enum CoverState {Normal, Edit, Selected}

    /** Cover size and the cover's insets inside its cell, in pixels. */
    public static int coverWidth;
    public static int coverHeight;
    public static int coverHalfWidth;
    public static int coverPaddingLeft;
    public static int coverPaddingRight;
    public static int coverPaddingTop;
    public static int coverPaddingBottom;
    /** Area of a folder cover that holds the thumbnails, relative to the cover's top. */
    public static int innerOffsetY;
    public static int innerHeight;
    /** Space above the cover's area in a cell; folders and books share it. */
    public static int headerHeight;
    public static int itemWidth;
    public static int itemHeight;
    /** Grid's vertical spacing between rows. */
    public static int ITEM_SPACING_Y;
    /** Height of one measured cell; -1 until a cell is measured again after a resize. */
    public static int cellHeight = -1;
    /** Where a book dragged onto a folder lands (its thumbnail's centre) and at what scale. */
    public static int dropOffsetX;
    public static int dropOffsetY;
    public static float dropScale = 0.5f;
    /** Centre of a cell, where the drag image is anchored. */
    public static int cardOffsetX;
    public static int cardOffsetY;
    /** Folder cells: size cached by the first measured folder (-1: measure again). */
    public static int cachedLayoutSize = -1;

    /* The same geometry under the names its users give it. */
    public static int COVER_WIDTH, bookCoverHeight, ITEM_WIDTH, itemPaddingTop, COVER_PADDING_TOP, OFFSET_TOP;
    public static int topInset, insetTop, bottomInset, insetBottom, coverBottomOffset;
    public static int leftInset, insetLeft, OFFSET_LEFT, COVER_OFFSET_X, rightInset, insetRight;
    public static int HEADER_OFFSET, COVER_OFFSET_Y, COVER_OFFSET_TOP, coverTopOffset, folderHeaderHeight;
    public static int rowHeight, ROW_HEIGHT, ROW_STRIDE;

    static {
        Context context = APP.getAppContext();
        coverWidth = Util.dipToPixel2(context, 86);
        coverHeight = Util.dipToPixel2(context, 115);
        coverHalfWidth = coverWidth / 2;
        coverPaddingLeft = coverPaddingRight = Util.dipToPixel2(context, 12);
        coverPaddingTop = Util.dipToPixel2(context, 10);
        coverPaddingBottom = Util.dipToPixel2(context, 14);
        innerOffsetY = 0;
        innerHeight = coverHeight;
        headerHeight = 0;
        itemWidth = coverPaddingLeft + coverWidth + coverPaddingRight;
        itemHeight = headerHeight + coverPaddingTop + coverHeight + coverPaddingBottom;
        ITEM_SPACING_Y = 0;
        dropOffsetX = itemWidth / 2;
        dropOffsetY = coverPaddingTop + coverHeight / 2;
        cardOffsetX = itemWidth / 2;
        cardOffsetY = headerHeight + (itemHeight - headerHeight) / 2;

        COVER_WIDTH = coverWidth;
        bookCoverHeight = coverHeight;
        ITEM_WIDTH = itemWidth;
        itemPaddingTop = COVER_PADDING_TOP = OFFSET_TOP = topInset = insetTop = coverPaddingTop;
        bottomInset = insetBottom = coverBottomOffset = coverPaddingBottom;
        leftInset = insetLeft = OFFSET_LEFT = COVER_OFFSET_X = coverPaddingLeft;
        rightInset = insetRight = coverPaddingRight;
        HEADER_OFFSET = COVER_OFFSET_Y = COVER_OFFSET_TOP = coverTopOffset = folderHeaderHeight = headerHeight;
        rowHeight = ROW_HEIGHT = ROW_STRIDE = itemHeight + ITEM_SPACING_Y;
    }

    /** Books shown by this cell: one for a book, the first four for a folder. */
    public ArrayList<BookInfo2> bookItems = new ArrayList<BookInfo2>();
    public boolean isFolder;
    public boolean isMultiBook;
    public boolean animating;
    public boolean creatingFolder;
    public boolean highlighted;
    public boolean redrawPending;
    public boolean dragOver;
    public boolean dropTarget;
    public String folderName;

    /** Receive 1 when an animation starts and 2 when it ends. */
    public interface AnimStateListener {
        void onAnimStateChanged(int state);
    }

    AnimStateListener animStateListener;
    AnimStateListener stateListener;

    private CoverState coverState = CoverState.Normal;
    private int selectedCount;
    private int slot;
    private boolean pressedState;
    private boolean dragHighlight;
    private Drawable coverBackground;
    private FolderIconDrawable folderIcon;
    /** Slots 0 to 3 are folder thumbnails, slot 4 the single book cover (asked for as slot 10). */
    private final BookCoverDrawable[] covers = new BookCoverDrawable[5];
    private SelectedCheckDrawable checkDrawable;
    private NumberBadgeDrawable countBadge;
    private final Paint highlightPaint = new Paint();
    private final Rect coverRect = new Rect();
    private ShelfCallbacks.FolderCallback animEndListener;
    private ShelfCallbacks.ShelfAnimCallback animCallback;
    private ShelfCallbacks.ItemActionCallback actionCallback;

    public BookImageView(Context context) {
        super(context);
        init();
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        highlightPaint.setColor(0x33000000);
        animStateListener = new AnimStateListener() {
            @Override
            public void onAnimStateChanged(int state) {
                if (state == 2 && animCallback != null) {
                    animCallback.onAnimEnd(state);
                }
            }
        };
        stateListener = new AnimStateListener() {
            @Override
            public void onAnimStateChanged(int state) {
                if (state == 2 && animEndListener != null) {
                    animEndListener.onMoveToFolder(slot);
                }
            }
        };
    }

    protected boolean isFolder() {
        return isFolder;
    }

    protected float getTopPadding() {
        return headerHeight;
    }

    /** The cover's rectangle in this view. */
    protected Rect getContentRect() {
        return coverRect;
    }

    /** Lays the covers out in the content rect: the book cover fills it, thumbnails share it 2x2. */
    protected void calculateLayout() {
        Rect r = getContentRect();
        if (r == null) {
            return;
        }
        coverRect.set(r);
        if (covers[4] != null) {
            covers[4].layoutCover(r.left, r.top, r.right, r.bottom);
        }
        int gap = Util.dipToPixel2(getContext(), 4);
        int w = (r.width() - gap * 3) / 2;
        int h = (innerHeight - gap * 3) / 2;
        for (int i = 0; i < 4; i++) {
            if (covers[i] != null) {
                int l = r.left + gap + (i % 2) * (w + gap);
                int t = r.top + innerOffsetY + gap + (i / 2) * (h + gap);
                covers[i].layoutCover(l, t, l + w, t + h);
            }
        }
        if (folderIcon != null) {
            folderIcon.setBounds(r);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (width <= 0) {
            width = itemWidth;
        }
        int left = (width - coverWidth) / 2;
        int top = headerHeight + coverPaddingTop;
        coverRect.set(left, top, left + coverWidth, top + coverHeight);
        calculateLayout();
        int height = headerHeight + coverPaddingTop + coverHeight + coverPaddingBottom;
        if (cellHeight == -1) {
            cellHeight = height;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getContentRect();
        if (r == null) {
            return;
        }
        if (isFolder) {
            if (coverBackground != null) {
                coverBackground.setBounds(r);
                coverBackground.draw(canvas);
            } else if (folderIcon != null) {
                folderIcon.draw(canvas);
            }
            for (int i = 0; i < 4; i++) {
                if (covers[i] != null) {
                    covers[i].draw(canvas);
                }
            }
            if (folderIcon != null && coverBackground != null && bookItems.isEmpty()) {
                folderIcon.draw(canvas);
            }
        } else if (covers[4] != null) {
            covers[4].draw(canvas);
        }
        if (highlighted || dragHighlight || pressedState) {
            canvas.drawRect(r, highlightPaint);
        }
        drawState(canvas, r);
    }

    private void drawState(Canvas canvas, Rect r) {
        if (coverState == CoverState.Normal) {
            return;
        }
        if (isFolder) {
            if (selectedCount > 0) {
                if (countBadge == null) {
                    countBadge = new NumberBadgeDrawable(getContext(), true);
                }
                countBadge.setText(String.valueOf(selectedCount));
                Rect b = countBadge.getBounds();
                canvas.save();
                canvas.translate(r.right - b.width(), r.bottom - b.height());
                countBadge.draw(canvas);
                canvas.restore();
            }
            return;
        }
        if (checkDrawable == null) {
            checkDrawable = new SelectedCheckDrawable();
        }
        int size = SelectedCheckDrawable.iconWidth;
        checkDrawable.setBounds(r.right - size, r.bottom - size, r.right, r.bottom);
        checkDrawable.drawIcon(canvas, coverState == CoverState.Selected ? SelectedCheckDrawable.SELECTED_RES
                : SelectedCheckDrawable.UNSELECTED_RES);
    }

    /**
     * Binds the cover of a slot: 10 is the single book, 0 to 3 a folder's thumbnails. The cover
     * image is loaded from coverPath when it is a file or an address; until then, or without one,
     * the default cover of the book type is drawn with the book's name. A book with new chapters
     * (deleted: the shelf row's newchapcount above 0) shows the cover's corner badge, as a serial one.
     */
    public void setCover(Context context, int position, byte coverType, String coverPath, boolean downloaded,
                         boolean serial, boolean deleted, boolean hidden) {
        int index = position == 10 ? 4 : position;
        if (index < 0 || index > 4) {
            return;
        }
        BookInfo2 book = getBook(position == 10 ? 0 : position);
        String name = book == null ? "" : book.bookName;
        String author = book == null ? "" : book.authorName;
        int bookType = book == null ? 0 : book.bookType;
        BookDrawStyle style = book == null || book.fileInfo == null ? new BookDrawStyle() : book.fileInfo;
        BookCoverDrawable cover = new BookCoverDrawable(context, name, author, BitmapUtil.getDefaultCover(bookType),
                style, true, serial || deleted, coverType, bookType, index == 4);
        cover.setSmall(index != 4);
        cover.setCoverState(coverState);
        covers[index] = cover;
        calculateLayout();
        if (!TextUtils.isEmpty(coverPath)) {
            VolleyLoader.getInstance().get(coverPath, coverPath, new BookImageResponseListener(this, position));
        }
        invalidate();
    }

    /** Applies a loaded cover image to a slot (10: the single book). */
    public void setCoverBitmap(int position, Bitmap bitmap, boolean animate) {
        BookCoverDrawable cover = getCoverDrawable(position);
        if (cover != null) {
            cover.setCoverBitmap(bitmap);
            invalidate();
        }
    }

    public BookCoverDrawable getCoverDrawable(int position) {
        int index = position == 10 ? 4 : position;
        return index < 0 || index > 4 ? null : covers[index];
    }

    /** The cover shown for this cell: the book's cover, or a folder's first thumbnail. */
    public BookCoverDrawable getCoverDrawable() {
        return isFolder ? covers[0] : covers[4];
    }

    public BookCoverDrawable getCurrentCoverDrawable() {
        return getCoverDrawable();
    }

    public void setCoverBackground(int resId) {
        coverBackground = ThemeManager.getInstance().getDrawable(resId);
    }

    public void setFolderIcon(FolderIconDrawable icon) {
        folderIcon = icon;
        calculateLayout();
    }

    /** Drops the covers, so that the next bind draws them anew. */
    public void invalidateCover() {
        for (int i = 0; i < covers.length; i++) {
            covers[i] = null;
        }
        invalidate();
    }

    public void addBook(BookInfo2 book) {
        bookItems.add(book);
        isMultiBook = bookItems.size() > 1 || isFolder;
    }

    public void clearBooks() {
        bookItems.clear();
        isMultiBook = isFolder;
    }

    public BookInfo2 getBook(int index) {
        return index >= 0 && index < bookItems.size() ? bookItems.get(index) : null;
    }

    public int getBookCount() {
        return bookItems.size();
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
        isMultiBook = folder || bookItems.size() > 1;
        if (!folder) {
            folderName = null;
        }
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    public String getFolderName() {
        return folderName;
    }

    public CoverState getCoverState() {
        return coverState;
    }

    public void setCoverState(CoverState state) {
        coverState = state;
        for (BookCoverDrawable cover : covers) {
            if (cover != null) {
                cover.setCoverState(state);
            }
        }
        invalidate();
    }

    public void setEditState() {
        setCoverState(CoverState.Edit);
    }

    public void setNormalState() {
        setCoverState(CoverState.Normal);
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
        invalidate();
    }

    /** Clears what a recycled cell shows before it is bound again. */
    public void reset() {
        clearBooks();
        isFolder = false;
        folderName = null;
        selectedCount = 0;
        coverState = CoverState.Normal;
        highlighted = dragOver = dropTarget = animating = creatingFolder = false;
        folderIcon = null;
        coverBackground = null;
        clearAnimation();
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public void setDragHighlight(boolean highlight) {
        dragHighlight = highlight;
        invalidate();
    }

    public void setPressedState(boolean pressed) {
        pressedState = pressed;
        invalidate();
    }

    public void highlight() {
        highlighted = true;
        invalidate();
    }

    public void setAnimEndListener(ShelfCallbacks.FolderCallback listener) {
        animEndListener = listener;
    }

    public void setAnimCallback(ShelfCallbacks.ShelfAnimCallback callback) {
        animCallback = callback;
    }

    public void setActionCallback(ShelfCallbacks.ItemActionCallback callback) {
        actionCallback = callback;
    }

    /** Scales and fades the cell; the end action runs once the animation is over. */
    public void startScaleAnimation(float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha,
                                    Runnable endAction) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha / 255f, toAlpha / 255f));
        set.setDuration(200L);
        set.setAnimationListener(new ScaleAnimationListener(this, endAction));
        startAnimation(set);
    }

    /** The edit mark's pop when a book is selected or deselected. */
    public void animateCover(float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha,
                             Runnable endAction) {
        startScaleAnimation(fromX, toX, fromY, toY, fromAlpha, toAlpha, endAction);
    }

    /** Prepares the cell to take a dragged book into its folder. */
    public void prepareFolderMerge() {
        highlighted = false;
        dropTarget = true;
    }

    /** Prepares the book cell to become a folder with the dragged book. */
    public void prepareCreateFolder() {
        creatingFolder = true;
        dropTarget = true;
    }

    /** The folder takes the dropped book: a short pulse, then the anim end listener. */
    public void animateMergeIn(long duration) {
        startStateAnimation(1.0f, 1.1f, duration, true);
    }

    /** The book turns into a folder: a short pulse, then the anim end listener. */
    public void animateCreateIn(long duration) {
        startStateAnimation(1.0f, 1.1f, duration, true);
    }

    /** The pulse of a cell a dragged book rests over. */
    public void animateHighlight(long duration) {
        startStateAnimation(1.0f, 1.05f, duration, false);
    }

    private void startStateAnimation(float from, float to, long duration, boolean toFolder) {
        ScaleAnimation scale = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(1);
        scale.setAnimationListener(toFolder ? new BookImageStateAnimListenerD(new StateAnimHolderD(this))
                : new BookImageStateAnimListener(new StateAnimHolder(this)));
        startAnimation(scale);
    }

    public void resetAnimState() {
        clearAnimation();
        highlighted = false;
        dropTarget = false;
        dragOver = false;
        creatingFolder = false;
        redrawPending = true;
        invalidate();
    }

    /** A move animation has ended: the cell shows again and its owner is told. */
    public void onMoveAnimationEnd() {
        animating = false;
        if (actionCallback != null) {
            actionCallback.onActionEvent(2);
        }
        invalidate();
    }

    /** Books were moved into this folder: it pulses once, then the callback runs. */
    public void onBooksMoved(int count, Runnable callback) {
        invalidateCover();
        startScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, 255f, 255f, callback);
    }

    /** Holders that tie an animation listener to its cell. */
    static class MoveAnimHolder {
        final BookImageView bookImageView;

        MoveAnimHolder(BookImageView view) {
            bookImageView = view;
        }
    }

    static class StateAnimHolder {
        final BookImageView bookImageView;

        StateAnimHolder(BookImageView view) {
            bookImageView = view;
        }
    }

    static class StateAnimHolderD {
        final BookImageView bookImageView;

        StateAnimHolderD(BookImageView view) {
            bookImageView = view;
        }
    }

    static class StateAnimHolderE {
        final BookImageView bookImageView;

        StateAnimHolderE(BookImageView view) {
            bookImageView = view;
        }
    }
}
