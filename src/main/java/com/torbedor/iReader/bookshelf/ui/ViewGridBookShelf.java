/*
 * Draws and drives a grid bookshelf in which covers can be dragged to reorder them or dropped onto
 * another cover to merge into a folder. Drawing paints themed shelf layers row by row under the
 * children, and each dispatchDraw measures the grid's window offset into dragPosition. ACTION_DOWN
 * records the pressed adapter position in dragStartX. startDrag then snapshots that cover into a
 * full-screen popup BookDragView, and onTouchEvent forwards later moves and ups to it. Move
 * handlers sort the finger into over-a-cover or between-covers, then highlight or rewrite shelf
 * order in DBAdapter after hover delays. Release handlers animate the image home or into a target
 * and leave completion to listener classes.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.book.BookInfo2;
import app.bookshelf.sync.CloudSyncManager;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.BookShelfDelegate;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.DragCallback;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.FolderModeListener;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.GestureCallback;
import com.torbedor.iReader.bookshelf.ui.ShelfListeners.ItemEventListener;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.RefreshCallback;
import com.torbedor.iReader.bookshelf.ui.ShelfCallbacks.ShelfListener;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

/**
 * Two coordinate spaces are in play: downX/downY hold the latest finger point in grid space, and
 * adding dragPosition gives the window-space y that the popup drag view uses.
 */
public class ViewGridBookShelf extends AbsViewGridBookShelf {

	/**
	 * Values stored in dropZone. Only ZONE_ON_BOOK arms a folder merge when the finger lifts,
	 * while ZONE_BETWEEN lets a long enough hover reorder the shelf.
	 */
	private static final int ZONE_ON_BOOK = 0;
	private static final int ZONE_BETWEEN = 1;
	private static final int ZONE_NONE = 1;
	/**
	 * Theme layers painted behind the children in onDraw. saveFirstItemBounds sets all three to
	 * null for themes that are neither default nor wood, and onDraw then adds nothing.
	 */
	private Drawable topBackground;
	private Drawable centerLayer;
	private Drawable dockLayer;
	/**
	 * When true, updateFirstPosition and updateSecondPosition skip all measuring, so dragPosition
	 * and the shared Util positions keep their last values.
	 */
	private boolean suspended;
	/**
	 * Space above the first row. It is applied as the top padding, returned by getTopOffset and
	 * used for firstRowCenterY.
	 */
	private int topPadding;
	/**
	 * Set by startExternalDrag for a drag whose view came from outside this grid. handleDragUp
	 * then only keeps a copy of the up event.
	 */
	public boolean externalDrag;
	private ViewShelfHeadParent headParent;
	/**
	 * True when the dragged cover is a folder. A folder can be reordered but is never merged onto
	 * another cover: both the move and end paths send it back instead.
	 */
	private boolean isFolderDrag;
	private int styleResId;
	private DrawListener drawListener;
	private ShelfListener selectListener;
	/**
	 * Copied from the static BookImageView.cellHeight on each themed draw and used by the layer
	 * helpers as both the row step and the centre-layer height.
	 */
	private int rowHeight = -1;
	private boolean touchEnabled = true;
	private boolean scrollEnabled = true;
	/**
	 * Adapter position of the cover currently shown as a drop target, or -1. clearPendingHighlight
	 * uses it to find the view to un-highlight.
	 */
	private int highlightedPosition = -1;
	// -1: no target, ZONE_ON_BOOK: over a book cover, ZONE_BETWEEN: between books
	private int dropZone = -1;
	/**
	 * Starting scale passed to every drag-view animation. resetState puts it back to 1.
	 */
	float dragScale = 1.0f;
	/**
	 * Copy of the last up event of an external drag, made with MotionEvent.obtain; resetState
	 * recycles it.
	 */
	MotionEvent lastDragEvent;
	/**
	 * Set once insertDraggedAt has written the dragged item into the shelf, so one external drag
	 * inserts at most once. startExternalDrag clears it.
	 */
	private boolean dropPending = false;
	/**
	 * This holds the dragPosition value from the last recompute. updateFirstPosition only measures
	 * again when dragPosition is -1 or has changed since then.
	 */
	protected int cachedOffsetTop = -1;
	/** Centre line of the first row, in grid coordinates; set when the grid's place is measured. */
	int firstRowCenterY;
	/** Adapter position where the last reorder began. */
	int dragDistanceStart = -1;

	/**
	 * Listener objects built once per view and given this grid, then handed to the fragment or to
	 * the drag view as a drag starts.
	 */
	private RefreshCallback shelfEventListener = new RefreshCallbackListener(this);
	private DragCallback dragEndListener = new DragEventListener(this);
	private FolderModeListener dragAnimListener = new MenuActionListener(this);
	private GestureCallback dragAnimEndListener = new GestureCallbackListener(this);
	/**
	 * Posted 10 ms after each drag move and cancelled by resetPendingPress.
	 */
	Runnable pressRunnable = new AutoScrollRunnable(this);

	/** Callback invoked after the grid has been drawn. */
	interface DrawListener {
		/** Called after the grid has finished its dispatchDraw pass. */
		void onAfterDraw();
	}

	public ViewGridBookShelf(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ViewGridBookShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ViewGridBookShelf(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Order matters here: topPadding must exist before setPadding uses it, and the theme layers
	 * that onDraw checks are loaded before the first draw. Only the first styleable attribute is
	 * read, as a resource id that defaults to 0.
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		topPadding = computeTopPadding();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewGridBookShelf,
					defStyleAttr, 0);
			styleResId = a.getResourceId(0, 0);
			a.recycle();
		}
		saveFirstItemBounds();
		setPadding(context.getResources()
				.getDimensionPixelSize(R.dimen.bookshelf_gridview_padding), topPadding, 
				context.getResources()
				.getDimensionPixelSize(R.dimen.bookshelf_gridview_padding),
				Util.dipToPixel2(context, 10));
		// Lets rows scroll through the top and bottom padding instead of being clipped at its
		// edge, so the area under the title bar still shows covers.
		setClipToPadding(false);
		setOnItemClickListener(new GridItemClickListener(this));
		setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Measuring runs before the children draw, so dragPosition and the shared first- and
		// second-item positions are current for this frame's drag math.
		updateFirstPosition();
		updateSecondPosition();
		super.dispatchDraw(canvas);
		if (drawListener != null) {
			// Runs after super so the listener sees a finished frame.
			drawListener.onAfterDraw();
		}
	}

	private void updateSecondPosition() {
		// Runs only while the shared second-position cache still has x equal to 0, so the child at
		// index 1 is measured once and not every frame.
		if (!suspended && Util.position2[0] == 0) {
			View view = this.getChildAt(1);
			if (view != null) {
				Util.determinSecondPosition((BookImageView) view);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Clears the shared cell height before the layout pass so it is measured again for the new
		// size; onDraw reads it as the row step.
		BookImageView.cellHeight = -1;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layers are painted only when all three exist and there is at least one child, since the
		// first child's top anchors every row.
		if (topBackground != null && centerLayer != null && dockLayer != null
				&& getChildCount() > 0) {

			updateFirstPosition();

			int y;
			y = getChildAt(0).getTop();
			topBackground.setBounds(0, 0, getWidth(), y);
			topBackground.draw(canvas);
			rowHeight = BookImageView.cellHeight;
			final int scrollY = getScrollY();
			// Rows are stepped from the first child's top until past the visible bottom. For
			// example, with top 40, rowHeight 300, height 1000 and scrollY 0, centre layers go at
			// 40, 340, 640 and 940.
			for (; y < getHeight() + scrollY; y += rowHeight) {
				drawCenterLayer(y, canvas);
			}
			// Dock strips start one row below the first child's top, raised by the cover's bottom
			// inset, so each strip sits under the covers of its row.
			y = getChildAt(0).getTop()
					+ rowHeight
					- BookImageView.bottomInset;
			for (; y < getHeight() + scrollY; y += rowHeight) {
				drawDockLayer(y, canvas);
			}
		}

		super.onDraw(canvas);
	}

	private final void drawCenterLayer(int y, Canvas canvas) {
		if (centerLayer != null) {
			canvas.save();
			canvas.translate(0, y);
			// Each centre layer is one row tall, so consecutive rows tile without gaps.
			centerLayer.setBounds(0, 0, getWidth(), rowHeight);
			centerLayer.draw(canvas);
			canvas.restore();
		}
	}

	private final void drawDockLayer(int y, Canvas canvas) {
		if (dockLayer != null) {
			canvas.save();
			canvas.translate(0, y);
			// Dock height is read from the theme each time and grown by one pixel.
			dockLayer.setBounds(0, 0, getWidth(),
					ThemeManager.getInstance().getDimensionPixelSize(
							R.dimen.shelf_dock_height) + 1);
			dockLayer.draw(canvas);
			canvas.restore();
		}
	}
	/**
	 * Measures where the grid sits in the window and stores it in dragPosition, unless suspended
	 * or while the head parent shows its header. A fresh measure is taken only when the offset is
	 * unknown or differs from the cached one. The shared first-item position is filled from child
	 * 0 once, while both of its coordinates are 0.
	 */
	private void updateFirstPosition() {
		if (!suspended
				&& (headParent == null || !headParent.isHeaderVisible())) {
			// This branch runs when dragPosition is unknown (-1) or has changed since the last
			// measure. It records the new value first, so an unchanged offset does not trigger
			// another measure.
			if ((dragPosition == -1)||(cachedOffsetTop != dragPosition)) {
				cachedOffsetTop = dragPosition;
				int[] location = new int[2];
				getLocationInWindow(location);
				// The window y less the status-bar delta becomes the offset that getDragY adds to
				// grid y and the external move path subtracts from event y.
				dragPosition = location[1] - IMenu.getDetaStatusBar();
				int statusBarHeight = Util.getStatusBarHeight();
				// When the grid sits exactly at the status bar height, dragPosition is set back to
				// -1. That makes the next draw measure again.
				if (location[1] == statusBarHeight) {
					dragPosition = -1;
				}
				// Centre of the first row: the top padding plus half the item height.
				firstRowCenterY = topPadding + BookImageView.itemHeight / 2;
			}
			if (Util.position1[0] == 0 && Util.position1[1] == 0) {
				View view = getChildAt(0);
				BookImageView bookImageView = (BookImageView) view;
				Util.determinFirstPosition(bookImageView);
			}
		}

	}
	
	/**
	 * Picks the shelf layer drawables for the current theme. Only the default theme or one whose
	 * is_wood flag is true gets them; any other theme clears all three. Any exception during the
	 * lookups leaves the layers as they were.
	 */
	public void saveFirstItemBounds() {
		try {
			if (ThemeManager.getInstance().isDefaultTheme()
					|| ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
				centerLayer = ThemeManager.getInstance().getDrawable(
						R.drawable.bookshelf_layer_center);
				dockLayer = ThemeManager.getInstance().getDrawable(
						R.drawable.bookshelf_layer_dock);
				topBackground = ThemeManager.getInstance().getDrawable(
						R.drawable.bookshelf_top_bg);
			} else {
				centerLayer = null;
				dockLayer = null;
				topBackground = null;
			}
			// postInvalidate queues a redraw so the new layers appear, and it may be called from
			// any thread.
			postInvalidate();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Because && binds tighter than ||, an event is swallowed without reaching the grid when
		// the folder panel is open, or when it is a move while the popup is showing. Otherwise
		// normal dispatch decides.
		return (shelfFragment != null && shelfFragment.isFolderPanelShown())
				|| (event.getAction() == MotionEvent.ACTION_MOVE)
				&& (shelfFragment != null && shelfFragment.isPopupShowing())
				|| super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		do {
			// While a drag image is on screen, the event is sent to it instead of to the grid.
			// Move and up events keep the finger's x, but y is moved into the drag view's
			// coordinates by adding dragPosition.
			if (dragView != null && dragView.isShown()) {
				// downX/downY take the raw event point here. getDragY then adds dragPosition to
				// downY to get the drag view's y.
				downX = event.getX();
				downY = event.getY();
				float stopY = getDragY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					event.setLocation(downX, stopY);
					dragView.handleTouch(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					event.setLocation(downX, stopY);
					dragView.handleTouch(event);
					break;
				}
				// The last y and event time are kept so handleDragMove can estimate finger speed
				// from them on its next call.
				mDistanceY = downY;
				mTimeTemp = event.getEventTime();
				// Every event is consumed while the drag image is shown, so the grid never scrolls
				// or clicks during a drag.
				result = true;
				break;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				// Adapter position under the finger, or whatever findChildPosition returns for
				// empty space. startDrag and both move paths compare against it as the drag's
				// source slot.
				dragStartX = findChildPosition((int) lastX, (int) lastY);
				break;
			}
			result = super.onTouchEvent(event);
		} while (false);
		return result;
	}

    @SuppressLint("RtlHardcoded") 
	void startDrag(float x, float y) {
		do {
			if (shelfFragment != null && shelfFragment.isHeaderPulled()) {
				break;
			}

			LOG.I("onDragStart", "downY:" + y + " isShowingSignBlock:"
					+ (shelfFragment != null && shelfFragment.isPopupShowing()) + " mOffsetTop:"
					+ dragPosition);
			// Adapter positions become child indexes by subtracting the first visible position; a
			// source scrolled off screen gives null and the drag does not start.
			BookImageView item = (BookImageView) getChildAt(dragStartX
					- getFirstVisiblePosition());
			if (item == null) {
				break;
			}
			item.clearAnimation();
			item.setDragHighlight(false);
			if (BookShelfManager.getInstance()
					.getDisplayMode() == BookShelfFragment.ShelfMode.Normal) {
				item.setCoverState(BookImageView.CoverState.Selected);
			}

			// The drawing cache must be on for getDrawingCache to return the rendered cover. The
			// copy made next outlives destroyDrawingCache.
			item.setDrawingCacheEnabled(true);

			Bitmap bitmap = null;

			try {
				bitmap = Bitmap.createBitmap(item.getDrawingCache());
				VolleyLoader.getInstance().addCache("drag_bitmap_cache", bitmap);
			} catch (Exception e) {
				break;
			}

			item.destroyDrawingCache();

			draggedItem = item.getBook(0);
			isFolderDrag = item.isFolder;

			dragView = (BookDragView) dragLayout.findViewById(R.id.bookshelf_book_image);

			dragView.reset();
			dragView.isFrozen = false;

			// A full-screen popup carries the drag layout, so the image can move over the whole
			// window and not only this grid.
			popupWindow = new PopupWindow(dragLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			Util.setPopupWindowLayoutType(popupWindow, 65536);

			dragView.isDragging = true;

			int[] location = new int[2];
			item.getLocationInWindow(location);
			int left = location[0];
			int top = location[1] - IMenu.getDetaStatusBar();
			// The image is animated from the item's window position, shifted by the card offset,
			// to the finger. The finger's y is moved into window space by adding dragPosition. The
			// scale grows to 1.1 over 200 ms.
			dragView.animateTo(left + BookImageView.cardOffsetX, x, top
					+ BookImageView.cardOffsetY, y + dragPosition, dragScale, 1.1f,
					200L, 10, -1);

			BitmapDrawable dragDrawable = new BitmapDrawable(bitmap);
			// The bounds centre the image on the drag point with the header above it. For a 200 by
			// 320 item with a 20 px header: width 100, height 150, bounds (-100, -170, 100, 150).
			int width = Math.round(item.getWidth() / 2f);
			int height = Math.round((item.getHeight() - BookImageView.headerHeight) / 2f);
			dragDrawable.setBounds(new Rect(-width, -BookImageView.headerHeight - height,
					width, height));
			// In night mode the snapshot gets the same color filter as the rest of the shelf.
			if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
				dragDrawable.setColorFilter(Util.getNightModeColorFilter());
			}

			dragView.setImageDrawable(dragDrawable);
			dragView.setItemListener(dragAnimListener);
			dragView.setDragListener(dragAnimEndListener);
			dragView.setDetachListener(new DragFinishListener(this));
			dragView.setDrawListener(new BookActionListener(this));

			try {
				popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, 0, 0);
			} catch (Throwable e) {
				LOG.e(e);
			}

			// The adapter is cast to the delegate on each use rather than cached, so a replaced
			// adapter is picked up.
			shelfDelegate = (BookShelfDelegate) getAdapter();
			if (shelfDelegate != null) {
				shelfDelegate.setSelectedPosition(dragStartX);
			}
			break;
		} while (false);
	}

	/**
	 * Handles a move during an internal drag, using the downX/downY that onTouchEvent stored. It
	 * returns at once while dragEnabled is set or while clicks or long presses are off. The finger
	 * must rest on one target longer than defaultSpacingY, and move slower than three times
	 * dragOffsetY per second, before anything happens. Over a cover it highlights the target.
	 * Between covers it reorders once a further defaultSpacingX has passed.
	 */
	void handleDragMove(MotionEvent event) {
		do {
			if (dragEnabled) {
				break;
			}
			Util.resetLastClickTime();
			// The posted runnable runs 10 ms later, and each move posts it again.
			postDelayed(pressRunnable, 10L);
			if (!longPressEnabled || !clickEnabled)
				break;

			// A result of -1 or the source slot means no target, so any highlight and enlarged
			// scale are undone.
			int targetIndex = findPositionOrLast((int) downX, (int) downY);
			long time = event.getEventTime();
			if (targetIndex == dragStartX || targetIndex == -1) {
				dropZone = -1;
				restoreDragScale();
				clearPendingHighlight();
			} else {
				// A new target restarts the hover timer, so the delay is measured per target.
				if (targetIndex != targetPosition) {
					restoreDragScale();
					clearPendingHighlight();
					pressTime = time;
				}

				if (time - pressTime > defaultSpacingY) {
					// Speed in pixels per second from the previous event. For example, 60 px in
					// 100 ms gives 600, and the move is ignored if that exceeds 3 × dragOffsetY.
					int delta = (int) (Math.abs(downY - mDistanceY) * 1000 / (time - mTimeTemp));
					if (delta > dragOffsetY * 3) {
						break;
					}

					BookImageView target = (BookImageView) getChildAt(targetIndex - getFirstVisiblePosition());
					if (target == null) {
						break;
					}

					// The cover area excludes the header, the cover insets and touchSlop on each
					// side. Points in that margin count as between covers.
					Rect coverRect = new Rect(target.getLeft() + BookImageView.leftInset + touchSlop,
							target.getTop() + BookImageView.headerHeight + BookImageView.topInset,
							target.getRight() - BookImageView.rightInset - touchSlop, target.getBottom() - BookImageView.bottomInset);

					if (coverRect.contains((int) downX, (int) downY)) {
						// Entering the cover zone from another zone restarts the hover timer.
						if (dropZone != ZONE_ON_BOOK) {
							pressTime = time;
						}
						dropZone = ZONE_ON_BOOK;
						if (isFolderDrag) {
							resetDragState();
							break;
						}
						BEvent.event("ps0603");
						if (highlightedPosition != -1 && highlightedPosition != targetIndex) {
							clearPendingHighlight();
						}
						setTargetHighlighted(target);
						scaleUpDrag();
						highlightedPosition = targetIndex;
					} else {
						if (dropZone != ZONE_BETWEEN) {
							pressTime = time;
						}
						dropZone = ZONE_BETWEEN;
						restoreDragScale();
						clearPendingHighlight();
						// Reorder happens only after the finger has stayed between covers for
						// defaultSpacingX more.
						if (time - pressTime > defaultSpacingX) {
							// Moving forward into the left edge of a row's first column, or
							// backward into the right edge of a row's last column, is ignored. For
							// example, with 3 columns, source 1 and target 3 left of its cover,
							// nothing moves.
							if (targetIndex > dragStartX && targetIndex % getNumColumns() == 0
									&& downX < target.getLeft() + BookImageView.leftInset + touchSlop) {
								break;
							} else if (targetIndex < dragStartX && (targetIndex + 1) % getNumColumns() == 0
									&& downX > target.getRight() - BookImageView.rightInset - touchSlop) {
								break;
							}

							// When moving forward and dropping in the gap left of the target
							// within its row, the item belongs just before it. For example, source
							// 0 and a gap left of item 2 give slot 1.
							if (targetIndex > dragStartX && downX < target.getRight() - BookImageView.rightInset - touchSlop) {
								if (downY < target.getBottom()) {
									targetIndex = targetIndex - 1;
								}
							}

							if (targetIndex != dragStartX) {
								moveFolderTo(targetIndex);
							} else {
								resetDragState();
							}
						}
					}
				}
			}
			// Remembered so the next move can tell whether the target changed.
			targetPosition = targetIndex;
			break;
		} while (false);
	}

	/**
	 * Ends an internal drag. Folders, and drops not over a cover, animate back to their slot. A
	 * drop on the source slot or on empty space returns too. A drop on another cover animates the
	 * image into it and starts that cover's merge animation (into an existing folder) or its
	 * create-folder animation, whose end callback finishes the work.
	 */
	final void endDrag() {
		if (dragView == null) {
			return;
		}

		dragView.setMode(1);

		if (isFolderDrag) {
			animateDragReturn();
			return;
		}

		if (dropZone != ZONE_ON_BOOK) {
			animateDragReturn();
			return;
		}

		// The drop position is taken again from the final point rather than from
		// highlightedPosition.
		int dropIndex = findPositionInGrid((int) downX, (int) downY);
		if (dropIndex == dragStartX || dropIndex == -1) {
			returnDragToOrigin();
			return;
		}

		BookImageView childAt = (BookImageView) getChildAt(dropIndex - getFirstVisiblePosition());
		if (childAt == null) {
			return;
		}

		// Marks the drag view as returning before the animation starts.
		dragView.isReturning = true;

		int[] location = new int[2];
		childAt.getLocationInWindow(location);
		int left = location[0];
		int top = location[1] - IMenu.getDetaStatusBar();

		float targetX = left + BookImageView.dropOffsetX;
		float targetY = top + BookImageView.dropOffsetY;
		dragView.animateTo(downX, targetX, getDragY(), targetY, dragScale, BookImageView.dropScale, 300L, 11, -1);

		// A folder target and a plain book target get different prepare steps, animations and end
		// callbacks. Both clear the highlight flag and request a redraw first.
		if (childAt.isFolder) {
			childAt.prepareFolderMerge();
			childAt.setSlot(childAt.getSlot());
			childAt.animating = true;
			childAt.setAnimEndListener(new MoveIntoFolderCallback(this, childAt));
			childAt.resetAnimState();
			childAt.highlighted = false;
			childAt.redrawPending = true;
			childAt.animateMergeIn(300L);
		} else {
			childAt.prepareCreateFolder();
			childAt.creatingFolder = true;
			childAt.animating = true;
			childAt.setAnimEndListener(new CreateFolderCallback(this, childAt));
			childAt.resetAnimState();
			childAt.highlighted = false;
			childAt.redrawPending = true;
			childAt.animateCreateIn(300L);
		}
	}

	/**
	 * Puts the externally dragged item into the shelf at the given position, once per drag, and
	 * only while there is no internal source slot. The new order comes from the item at that
	 * position: a folder's or book's own order, after shifting later orders up from there, or the
	 * last order plus one for bookType 13. It falls back to the last order plus one, never below
	 * 0. A pre-draw listener repositions things after the shelf reloads.
	 */
	private boolean insertDraggedAt(int position) {
		if (dragStartX == -1 && !dropPending) {
			int dropOrder = -1;
			View childAt = getChildAt(position - getFirstVisiblePosition());
			if (childAt != null) {
				BookInfo2 item = ((BookImageView)childAt).getBook(0);
				if (item != null) {
					if (((BookImageView)childAt).isFolder) {
						dropOrder = DBAdapter.getInstance()
								.queryShelfOrderByClass(item.md5);
						int lastOrder = DBAdapter.getInstance().queryLastOrder();
						DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(dropOrder, lastOrder);
					} else {
						// bookType 13 items take a slot after the last order without shifting
						// others.
						if (item.bookType == 13) {
							dropOrder = DBAdapter.getInstance().queryLastOrder() + 1;
						} else {
							dropOrder = DBAdapter.getInstance()
									.queryShelfOrderById(item.fileSize);
							int lastOrder = DBAdapter.getInstance().queryLastOrder();
							DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(dropOrder, lastOrder);
						}
					}
				}
			}

			// No visible child at the position, or no book on it, leaves -1 here.
			if (dropOrder == -1) {
				dropOrder = Math.max(0, DBAdapter.getInstance().queryLastOrder() + 1);
			}

			// The dragged item's fileSize is its key in the shelf-order queries.
			long itemId = draggedItem.fileSize;
			DBAdapter.getInstance().updateShelftype(itemId, 1);
			DBAdapter.getInstance().updateShelfOrderById(itemId, dropOrder);
			DBAdapter.getInstance().deleteFolderIfIsEmpty(draggedItem.md5);

			shelfDelegate = (BookShelfDelegate) getAdapter();
			shelfDelegate.setSelectedPosition(position);
			notifyShelfChanged();

			// Set before the redraw so later moves in the same drag fall through to reordering.
			dropPending = true;
			ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new PreDrawSetPositionListener(this, observer, position));
			return true;
		}
		return false;
	}

	/**
	 * Takes over a drag whose view and item already exist elsewhere. Listeners are attached, and
	 * the one-insert guard is cleared for this new drag.
	 */
	public void startExternalDrag(BookInfo2 draggedItem, BookDragView dragOffsetOwner) {
		externalDrag = true;
		dragView = dragOffsetOwner;
		this.draggedItem = draggedItem;
		dragView.setItemListener(dragAnimListener);
		dragView.setScrollListener(dragEndListener);
		dropPending = false;
	}

	/**
	 * Move handler for a drag coming from outside. It converts event y into grid space and follows
	 * the same hover rules as handleDragMove. The between-covers case first tries insertDraggedAt
	 * and reorders with moveBookTo only if nothing was inserted. Speed is measured from the
	 * caller's startY and startTime. It returns at once while externalDrag is set.
	 */
	public void handleExternalDragMove(MotionEvent event, float startY, long startTime) {
		do {
			if (externalDrag) {
				break;
			}

			postDelayed(pressRunnable, 10L);
			if (!longPressEnabled || !clickEnabled) {
				break;
			}

			downX = event.getX();
			// Event y is turned into grid coordinates by subtracting dragPosition.
			downY = event.getY() - dragPosition;

			if (dragEnabled) {
				break;
			}

			long time = event.getEventTime();
			int targetIndex = findPositionOrLast((int) downX, (int) downY);
			if (targetIndex == dragStartX || targetIndex == -1) {
				dropZone = -1;
				restoreDragScale();
				clearPendingHighlight();
			} else {
				if (targetIndex != targetPosition) {
					restoreDragScale();
					clearPendingHighlight();
					pressTime = time;
				}

				if (time - pressTime > defaultSpacingY) {
					// Pixels per second since the caller's start point. Unlike the internal path,
					// a fast move here also resets the target and hover timer.
					int delta = (int) (Math.abs(event.getY() - startY) * 1000 / (time - startTime));
					if (delta > dragOffsetY * 3) {
						targetPosition = targetIndex;
						pressTime = time;
						break;
					}

					BookImageView childAt = (BookImageView) getChildAt(targetIndex - getFirstVisiblePosition());
					if (childAt == null) {
						break;
					}

					Rect coverRect = new Rect(childAt.getLeft() + BookImageView.leftInset + touchSlop,
							childAt.getTop() + BookImageView.headerHeight + BookImageView.topInset,
							childAt.getRight() - BookImageView.rightInset - touchSlop, childAt.getBottom() - BookImageView.bottomInset);

					if (coverRect.contains((int) downX, (int) downY)) {
						if (dropZone != ZONE_ON_BOOK) {
							pressTime = time;
						}
						dropZone = ZONE_ON_BOOK;
						if (highlightedPosition != -1 && highlightedPosition != targetIndex) {
							clearPendingHighlight();
						}
						setTargetHighlighted(childAt);
						scaleUpDrag();
						highlightedPosition = targetIndex;
					} else {
						if (dropZone != ZONE_BETWEEN) {
							pressTime = time;
						}
						dropZone = ZONE_BETWEEN;
						restoreDragScale();
						clearPendingHighlight();

						if (time - pressTime > defaultSpacingX) {
							// Insert after the target when dropping past the last item or below the row
							boolean insertAfter = CloudSyncManager.getInstance().getEntryCount() > 0
									&& (targetIndex >= getAdapter().getCount() - 1
											&& downX > childAt.getRight() - BookImageView.rightInset
											|| downY > childAt.getBottom());
							boolean inserted = insertAfter ? insertDraggedAt(targetIndex + 1)
									: insertDraggedAt(targetIndex);
							// A successful insert ends this move; the pre-draw listener finishes
							// the placement.
							if (inserted) {
								break;
							}

							// Forward moves into a row's first column are skipped, except when the
							// target is the second-to-last position, so a drop near the end can
							// still land there.
							if (targetIndex > dragStartX && targetIndex % getNumColumns() == 0 
									&& targetIndex != getCount() - 2) {
								break;
							} else if (targetIndex < dragStartX && (targetIndex + 1) % getNumColumns() == 0
									&& downX > childAt.getRight() - BookImageView.rightInset) {
								break;
							}

							if (targetIndex > dragStartX && downX < childAt.getRight() - BookImageView.rightInset - touchSlop) {
								if (downY < childAt.getBottom()) {
									targetIndex = targetIndex - 1;
								}
							}

							if (targetIndex != dragStartX) {
								moveBookTo(targetIndex);
							} else {
								restoreDragScale();
								clearPendingHighlight();
							}
						}
					}
				}
			}
			targetPosition = targetIndex;
			break;
		} while (false);
	}

	/**
	 * Ends a drag on finger lift. An external drag only keeps a copy of the event. Otherwise the
	 * point is converted to grid space. A drop not over a cover goes to dropAtPosition, and so
	 * does one on the source slot or on empty space. A drop on another cover animates into it as
	 * in endDrag, but with different end callbacks.
	 */
	public void handleDragUp(MotionEvent event) {
		if (dragView == null) {
			return;
		}

		dragView.setMode(1);

		if (externalDrag) {
			// The event is copied because the system reuses the original; resetState recycles the
			// copy.
			lastDragEvent = MotionEvent.obtain(event);
			return;
		}

		downX = event.getX();
		// Event y is in window space here, so dragPosition is subtracted to match
		// findPositionInGrid.
		downY = event.getY() - dragPosition;

		if (dropZone != ZONE_ON_BOOK) {
			dropAtPosition();
			return;
		}

		int dropIndex = findPositionInGrid((int) downX, (int) downY);
		if (dropIndex == dragStartX || dropIndex == -1 || externalDrag) {
			dropDragAtNewSlot();
			return;
		}

		BookImageView childAt = (BookImageView) getChildAt(dropIndex - getFirstVisiblePosition());
		if (childAt == null) {
			return;
		}

		dragView.isReturning = true;

		int[] location = new int[2];
		childAt.getLocationInWindow(location);
		int left = location[0];
		int top = location[1] - IMenu.getDetaStatusBar();

		float targetX = left + BookImageView.dropOffsetX;
		float targetY = top + BookImageView.dropOffsetY;
		dragView.animateTo(downX, targetX, getDragY(), targetY, dragScale, BookImageView.dropScale, 300L, -1, -1);

		if (childAt.isFolder) {
			childAt.prepareFolderMerge();
			childAt.setSlot(childAt.getSlot());
			childAt.animating = true;
			childAt.setAnimEndListener(new MoveOrderedCallback(this, childAt));
			childAt.resetAnimState();
			childAt.highlighted = false;
			childAt.redrawPending = true;
			childAt.animateMergeIn(300L);
		} else {
			childAt.prepareCreateFolder();
			childAt.creatingFolder = true;
			childAt.animating = true;
			childAt.setAnimEndListener(new MoveIntoFolderCallback(this, childAt));
			childAt.resetAnimState();
			childAt.highlighted = false;
			childAt.redrawPending = true;
			childAt.animateCreateIn(300L);
		}
	}

	/**
	 * Animates the drag image to scale 1.1 at the finger. The scaled flag keeps each move event
	 * from starting the same animation again.
	 */
	final void restoreDragScale() {
		if (dragView != null && dragView.scaled) {
			dragView.scaled = false;
			dragView.animateTo(downX, downX, getDragY(), getDragY(), dragScale, 1.1f, 200L, 13, -1);
		}
	}

	/**
	 * Animates the drag image to scale 0.95 while it is over a cover. The flag makes the call
	 * idempotent across moves.
	 */
	private void scaleUpDrag() {
		if (dragView != null && !dragView.scaled) {
			dragView.scaled = true;
			dragView.animateTo(downX, downX, getDragY(), getDragY(), dragScale, 0.95f, 200L, 14, -1);
		}
	}

	/**
	 * Starts the highlight only on the first call for a cover, since repeated moves over it must
	 * not restart the animation.
	 */
	private void setTargetHighlighted(BookImageView childAt) {
		if (childAt != null && !childAt.highlighted) {
			childAt.highlighted = true;
			childAt.redrawPending = true;
			childAt.highlight();
			childAt.animateHighlight(200L);
		}
	}

	/**
	 * Reverses the highlight. ShelfAnimEndListener is attached first so it runs when the reverse
	 * animation ends.
	 */
	void clearTargetHighlight(BookImageView childAt) {
		if (childAt != null && childAt.highlighted) {
			childAt.highlighted = false;
			childAt.redrawPending = true;
			childAt.setAnimCallback(new ShelfAnimEndListener(this, childAt));
			childAt.resetAnimState();
			childAt.animateHighlight(200L);
		}
	}

	/**
	 * shelfFragment must already be set, since it is dereferenced without a check.
	 */
	public void registerShelfListener() {
		shelfFragment.setSelectionListener(shelfEventListener);
	}

	/**
	 * The last visible child is left out of the count when its book has bookType 13.
	 */
	@Override
	public int getVisibleChildCount() {
		BookImageView child = (BookImageView) getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		if (child != null) {
			BookInfo2 item = child.getBook(0);
			if (item != null && 13 == item.bookType) {
				return getChildCount() - 1;
			}
		}
		return getChildCount();
	}

	/**
	 * Searches only visible children and matches only folders, comparing names case-insensitively.
	 * Returns null when nothing matches.
	 */
	public BookImageView findBookImageView(String fileName) {
		BookImageView bookImageView;
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		for (int i = 0; i < last + 1 - first; i++) {
			bookImageView = (BookImageView) getChildAt(i);
			if (bookImageView != null
					&& bookImageView.isFolder
					&& bookImageView.getFolderName()
							.equalsIgnoreCase(fileName)) {
				return bookImageView;
			}
		}

		return null;
	}

	/**
	 * Converts the grid-space finger y to the window space the drag view moves in.
	 */
	private float getDragY() {
		return downY + dragPosition;
	}

	public void setShelfListener(ItemEventListener listener) {
		shelfListener = listener;
	}

	public void setSelectListener(ShelfListener listener) {
		selectListener = listener;
	}

	public void setBookViewListener(ItemClickListener listener) {
		shelfHelper = listener;
	}

	/**
	 * Moves the dragged book or folder to the shelf order of the target cover. Orders between
	 * source and target are shifted one step toward the source, then the dragged item takes the
	 * target's order. For example, source 2 and target 5 shift the range 2..5 down and set the
	 * item to 5. dragStartX then follows the item to its new slot. Clearing longPressEnabled stops
	 * further reorders until resetState sets it again.
	 */
	private void moveFolderTo(int targetIndex) {
		do {
			if (!clickEnabled || !longPressEnabled) {
				break;
			}
			// Cleared before the checks below, so even a move that stops early blocks the next
			// one.
			longPressEnabled = false;
			BEvent.event("mu0601");
			if (draggedItem == null) {
				break;
			}

			int sourceOrder;
			if (isFolderDrag) {
				sourceOrder = DBAdapter.getInstance().queryShelfOrderByClass(draggedItem.md5);
			} else {
				sourceOrder = DBAdapter.getInstance().queryShelfOrderById(draggedItem.fileSize);
			}

			BookImageView targetView = (BookImageView) getChildAt(targetIndex - getFirstVisiblePosition());
			if (targetView == null) {
				break;
			}

			BookInfo2 targetItem = targetView.getBook(0);
			if (targetItem == null) {
				break;
			}

			int targetOrder;
			if (targetView.isFolder) {
				targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(targetItem.md5);
			} else {
				targetOrder = DBAdapter.getInstance().queryShelfOrderById(targetItem.fileSize);
			}

			if (sourceOrder < targetOrder) {
				DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(sourceOrder, targetOrder);
			} else if (sourceOrder > targetOrder) {
				DBAdapter.getInstance().updateShelfOrderPlus1FromTo(targetOrder, sourceOrder);
			} else {
				break;
			}

			if (isFolderDrag) {
				DBAdapter.getInstance().updateShelfOrderByClass(draggedItem.md5, targetOrder);
			} else {
				DBAdapter.getInstance().updateShelfOrderById(draggedItem.fileSize, targetOrder);
			}

			shelfDelegate = (BookShelfDelegate) getAdapter();
			shelfDelegate.setSelectedPosition(targetIndex);
			notifyShelfChanged();
			ViewTreeObserver observer = getViewTreeObserver();
			// The old slot is kept in dragDistanceStart before dragStartX becomes the new one.
			dragDistanceStart = dragStartX;
			dragStartX = targetIndex;
			observer.addOnPreDrawListener(new PreDrawSelectListener(this, observer, targetIndex));
			break;
		} while (false);
	}

	/**
	 * Same reorder as moveFolderTo, but the dragged item is always looked up and written by its
	 * book id.
	 */
	private void moveBookTo(int targetIndex) {
		do {
			if (!clickEnabled || !longPressEnabled) {
				break;
			}
			longPressEnabled = false;

			if (draggedItem == null) {
				break;
			}

			int sourceOrder = DBAdapter.getInstance().queryShelfOrderById(draggedItem.fileSize);
			BookImageView targetView = (BookImageView) getChildAt(targetIndex - getFirstVisiblePosition());
			if (targetView == null) {
				break;
			}

			BookInfo2 targetItem = targetView.getBook(0);
			if (targetItem == null) {
				break;
			}

			int targetOrder;
			if (targetView.isFolder) {
				targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(targetItem.md5);
			} else {
				targetOrder = DBAdapter.getInstance().queryShelfOrderById(targetItem.fileSize);
			}

			if (sourceOrder < targetOrder) {
				DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(sourceOrder, targetOrder);
			} else if (sourceOrder > targetOrder) {
				DBAdapter.getInstance().updateShelfOrderPlus1FromTo(targetOrder, sourceOrder);
			} else {
				break;
			}

			DBAdapter.getInstance().updateShelfOrderById(draggedItem.fileSize, targetOrder);

			shelfDelegate = (BookShelfDelegate) getAdapter();
			shelfDelegate.setSelectedPosition(targetIndex);
			notifyShelfChanged();
			dragDistanceStart = dragStartX;
			dragStartX = targetIndex;
			ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new PreDrawFocusListener(this, observer, targetIndex));
			break;
		} while (false);
	}

	/**
	 * Tells the select listener, if any, that shelf data changed so the grid can reload.
	 */
	final void notifyShelfChanged() {
		if (selectListener != null) {
			selectListener.onShelfChanged();
		}
	}

	/**
	 * popupWindow is cleared in finally, so a failed dismiss still lets the next drag build a new
	 * popup.
	 */
	final void dismissDragPopup() {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			popupWindow = null;
		}
	}

	/**
	 * True for an empty adapter or no first child. Otherwise position 0 must be first and its top
	 * must sit exactly at the list's top padding.
	 */
	public boolean isScrolledToTop() {
		boolean atTop = true;
		if (getCount() != 0) {
			View firstChild = getChildAt(0);
			if (firstChild != null) {
				atTop = getFirstVisiblePosition() == 0
						&& firstChild.getTop() == getListPaddingTop();
			}
		}

		return atTop;
	}

	@Override
	public void smoothScrollToPosition(int position) {
		try {
			super.smoothScrollToPositionFromTop(position, 0);
			super.smoothScrollToPosition(position);
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	/**
	 * The highlighted view may have scrolled off, in which case only the index is cleared.
	 */
	final void clearPendingHighlight() {
		if (highlightedPosition != -1) {
			BookImageView item = (BookImageView) getChildAt(highlightedPosition - getFirstVisiblePosition());
			if (item != null) {
				clearTargetHighlight(item);
			}
			highlightedPosition = -1;
		}
	}

	/**
	 * Drops the current target and zone and undoes scale and highlight, but keeps the drag itself
	 * going.
	 */
	private void resetDragState() {
		targetPosition = -1;
		dropZone = -1;
		restoreDragScale();
		clearPendingHighlight();
	}

	/**
	 * Brings all drag state back for a new drag. It re-enables long press, resets scale and speed
	 * samples, and recycles any kept up event.
	 */
	public void resetState() {
		suspended = false;
		highlightedPosition = -1;
		targetPosition = -1;
		dropZone = -1;
		dragScale = 1f;
		mDistanceY = 0;
		mTimeTemp = 0;
		longPressEnabled = true;
		if (lastDragEvent != null) {
			lastDragEvent.recycle();
			lastDragEvent = null;
		}
	}

	/**
	 * Posts the follow-up to the main handler, so the drag view's callback returns before it runs.
	 */
	private void openNewFileFromBook(BookImageView item) {
		BEvent.event("newfile");
		IreaderApplication.getInstance().getMainHandler()
				.post(new DragEndRunnable(this, item));
	}

	/**
	 * Adds the dragged item through BookShelfManager, reloads the shelf, then releases the drag
	 * view 250 ms later so the last animation can finish.
	 */
	final void finishDrag() {
		if (draggedItem != null) {
			BookShelfManager.getInstance().addFolderBook(draggedItem);
		}
		notifyShelfChanged();
		postDelayed(new ReleaseDragViewRunnable(this), 250L);
	}

	/**
	 * Dismisses the popup 250 ms later and makes the cover at the source slot visible again,
	 * attaching an action listener to it.
	 */
	final void showDroppedBook() {
		postDelayed(new DismissDragPopupRunnable(this), 250L);
		BookImageView v = (BookImageView) getChildAt(dragStartX - getFirstVisiblePosition());
		if (v != null) {
			v.setActionCallback(new ItemActionListener(this));
			v.setVisibility(View.VISIBLE);
			v.invalidate();
		}
	}

	/**
	 * Like openNewFileFromBook, the work is posted to the main handler rather than run inline.
	 */
	private void openNewFileFromDrag(BookImageView item) {
		BEvent.event("newfile");
		IreaderApplication.getInstance()
				.getMainHandler().post(new ReloadRunnable(this, item));
	}

	/**
	 * Animates the drag image back to its source slot. A slot below the visible range sends it off
	 * the bottom, at 1.1 × display height. A slot above the range sends it off the top, at -0.1 ×
	 * display height. In both cases x comes from a visible child in the same column. A visible
	 * slot returns it onto its cover.
	 */
	private void animateDragReturn() {
		if (dragView == null) {
			return;
		}
		dragView.isReturning = true;

		if (dragStartX > getLastVisiblePosition()) {
			// The column's x is taken from child dragStartX % columns. For example, 4 columns and
			// source 10 use child 2.
			View col = getChildAt(dragStartX % getNumColumns());
			if (col != null) {
				int[] location = new int[2];
				col.getLocationInWindow(location);
				float endY = (int) (DeviceInfor.DisplayHeight() * 1.1);
				dragView.animateTo(downX, location[0]
						+ BookImageView.cardOffsetX, getDragY(), endY,
						dragScale, 1f, 300L, 15, -1);
			}
		} else if (dragStartX < getFirstVisiblePosition()) {
			View col = getChildAt(dragStartX % getNumColumns());
			if (col != null) {
				int[] location = new int[2];
				col.getLocationInWindow(location);
				float endY = (int) (-DeviceInfor.DisplayHeight() * 0.1);
				dragView.animateTo(downX, location[0]
						+ BookImageView.cardOffsetX, getDragY(), endY,
						dragScale, 1f, 300L, 15, -1);
			}
		} else {
			int[] location = new int[2];
			BookImageView v = (BookImageView) getChildAt(dragStartX - getFirstVisiblePosition());
			if (v != null) {
				v.getLocationInWindow(location);
				float endY = location[1] - IMenu.getDetaStatusBar()
						+ BookImageView.cardOffsetY;
				dragView.animateTo(downX, location[0]
						+ BookImageView.cardOffsetX, getDragY(), endY,
						dragScale, 1f, 300L, 12, -1);
			}
		}
	}

	/**
	 * Lands the drag image on a shelf slot. When the source slot is visible, the image flies back
	 * to that cover, passing the slot's order through animateTo. Otherwise the item is written to
	 * the shelf in one transaction at the first visible item's order, with later orders shifted
	 * up. The selection then moves to the first visible position, and the image flies onto that
	 * cover.
	 */
	private void dropAtPosition() {
		if (dragView == null) {
			return;
		}
		dragView.isReturning = true;
		int dropOrder = -1;
		// -1 counts as out of range, so an external drag with no source slot takes the database
		// branch.
		boolean outOfVisibleRange = dragStartX == -1
				|| dragStartX > getLastVisiblePosition()
				|| dragStartX < getFirstVisiblePosition();
		if (!outOfVisibleRange) {
			int[] location = new int[2];
			BookImageView child = (BookImageView) getChildAt(dragStartX
					- getFirstVisiblePosition());
			if (child != null) {
				child.getLocationInWindow(location);

				if (child.isFolder) {
					dropOrder = DBAdapter.getInstance().queryShelfOrderByClass(
							child.getBook(0).md5);
				} else {
					BookInfo2 insertItem = child.getBook(0);
					dropOrder = DBAdapter.getInstance().queryShelfOrderById(
							insertItem.fileSize);
				}

				int targetX = location[0] + BookImageView.cardOffsetX;
				int targetY = location[1] - IMenu.getDetaStatusBar()
						+ BookImageView.cardOffsetY;

				dragView.animateTo(downX, targetX, getDragY(), targetY, 1.1f, 1f, 300L, 31, dropOrder);
			}
		} else {
			BookImageView firstItem = (BookImageView) getChildAt(0);
			if (firstItem != null) {
				BookInfo2 item = firstItem.getBook(0);
				if (item != null) {
					if (firstItem.isFolder) {
						dropOrder = DBAdapter.getInstance().queryShelfOrderByClass(item.md5);
					} else {
						if (item.bookType == 13) {
							// A first item with bookType 13 gives the fixed order 1000000.
							dropOrder = 1000000;
						} else {
							dropOrder = DBAdapter.getInstance().queryShelfOrderById(item.fileSize);
						}
					}
					int maxOrder = DBAdapter.getInstance().queryLastOrder();
					DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(dropOrder, maxOrder);

					long itemId = draggedItem.fileSize;
					// The lock and transaction keep the class and shelf-item writes together.
					// Other code locking the same adapter waits for both.
					synchronized (DBAdapter.getInstance()) {
						DBAdapter.getInstance().beginTransaction();
						DBAdapter.getInstance().updateBookClass(itemId, "\u4e66\u67b6");
						DBAdapter.getInstance().updateShelfItemAll(itemId, "\u4e66\u67b6", -1, dropOrder, 1);
						DBAdapter.getInstance().setTransactionSuccessful();
						DBAdapter.getInstance().endTransaction();
					}

					shelfDelegate = (BookShelfDelegate) getAdapter();
					// dragStartX is set to the first visible position, so later lookups of the
					// source cover find this new slot.
					shelfDelegate.setSelectedPosition(getFirstVisiblePosition());
					dragStartX = getFirstVisiblePosition();
					notifyShelfChanged();

					ViewTreeObserver observer = getViewTreeObserver();
					observer.addOnPreDrawListener(new ReselectPreDrawListener(this, observer));

					int[] location = new int[2];
					firstItem.getLocationInWindow(location);
					int targetX = location[0] + BookImageView.cardOffsetX;
					int targetY = location[1] - IMenu.getDetaStatusBar()
							+ BookImageView.cardOffsetY;
					dragView.animateTo(downX, targetX, getDragY(), targetY, 1.1f, 1f, 300L, 31, dropOrder);
				}
			}
		}
	}

	/**
	 * Cancels the pending runnable posted during moves and clears dragEnabled.
	 */
	public void resetPendingPress() {
		removeCallbacks(pressRunnable);
		dragEnabled = false;
	}

	/**
	 * Clears the cover's color filter and reports the cover at the source slot to shelfListener as
	 * a long press at index 0.
	 */
	final void notifyBookRestored() {
		BookImageView item = (BookImageView) getChildAt(dragStartX - getFirstVisiblePosition());
		if (shelfListener != null && item != null) {
			BookCoverDrawable coverDrawable = item.getCoverDrawable();
			if (coverDrawable != null) {
				coverDrawable.setColorFilter(null);
			}
			shelfListener.onItemLongPressed(item, 0);
		}
	}

	/**
	 * Returns the image to its slot and clears the drop target.
	 */
	private void returnDragToOrigin() {
		animateDragReturn();
		dropZone = -1;
		clearPendingHighlight();
	}

	/**
	 * Lands the image through dropAtPosition, then clears the drop target.
	 */
	private void dropDragAtNewSlot() {
		dropAtPosition();
		dropZone = -1;
		clearPendingHighlight();
	}

	/**
	 * Shared static header height of the cover views.
	 */
	@Override
	protected int getHeaderHeight() {
		return BookImageView.headerHeight;
	}

	/**
	 * Suspending stops updateFirstPosition and updateSecondPosition from measuring on each draw.
	 */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	@Override
	protected int getTopOffset() {
		return topPadding;
	}

	/**
	 * Top padding is the sign layout height plus the title bar height.
	 */
	public int computeTopPadding() {
		int topPadding = getResources().getDimensionPixelSize(R.dimen.sign_layout_height)
				+ getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
		return topPadding;
	}

	/**
	 * Keeps the field and the real padding in step, since getTopOffset and firstRowCenterY read
	 * the field.
	 */
	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
		setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
	}

	public void setHeadParent(ViewShelfHeadParent headParent) {
		this.headParent = headParent;
	}
}
