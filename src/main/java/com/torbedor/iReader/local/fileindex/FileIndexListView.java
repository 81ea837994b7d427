/*
 * Draws a floating group label over the list's top edge, showing the label of the first visible
 * row and pushing it up as the next label row arrives. The sort mode is stored through dampDelta.
 * Mode 3, where the adapter keeps no label rows, turns the floating label off, and the mode also
 * decides what a tap on the label area does. setListener installs the gesture detector that
 * records touch coordinates and catches those taps.
 */
package com.torbedor.iReader.local.fileindex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import app.book.local.DoneCallback;
import com.torbedor.iReader.local.filelocal.LocalFileUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.OverScrollListView;

/**
 * 本地书列表自定义ListView
 * 
 * <pre>
 *     绘制列表顶部悬浮的分组标签文字。
 * </pre>
 * 
 */
public class FileIndexListView extends OverScrollListView {
	private ListAdapter listAdapter;
	private FileIndexAdapter adapter;
	private LayoutInflater inflater = null;

	private int headerLeft;
	private int headerRight;
	private int headerTop;
	private int headerBottom;
	private int headerOffset;

	private int firstChildTop;
	private int sortMode;
	private int touchX;
	private int downY;
	private int rawDownY;
	/**
	 * Height of the last label row seen while drawing; it stays -1 until one is measured, and it
	 * also serves as the height of the tap zone.
	 */
	private int headerHeight = -1;

	private View labelView;
	private TextView labelText;
	private View labelLine;

	public DoneCallback listener;
	TouchGestureDetector gestureDetector;
	private LocalFileItem currentItem;

	public FileIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLabelView(context);
	}

	public FileIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabelView(context);
	}

	public FileIndexListView(Context context) {
		super(context);
		initLabelView(context);
	}

	@SuppressLint("InflateParams")
	private void initLabelView(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		labelView = inflater.inflate(R.layout.file_browser_label_layout_index, null);
		labelText = (TextView) labelView.findViewById(R.id.file_list_label_text);
		labelLine = labelView.findViewById(R.id.file_list_label_line);
		labelLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * 在列表顶部绘制当前首项所属的分组标签，下一个标签到达时将其向上推出
	 * 
	 * @param canvas
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sortMode == 3 || getChildCount() <= 0)
			return;

		// Any exception, a failed adapter cast included, is only printed, so the list itself still
		// draws.
		try {
			adapter = (FileIndexAdapter) getAdapter();
			int firstVisibleItem = getFirstVisiblePosition();
			currentItem = adapter.getItemAt(firstVisibleItem);

			View header = null;
			final int count = getChildCount();
			// Only the first label row among the visible children sets the height and the push-up
			// position.
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getTag() instanceof FileIndexAdapter.LabelViewHolder) {
					headerHeight = child.getMeasuredHeight();
					header = child;
					break;
				}
			}

			headerLeft = getLeft() + getLeftPaddingOffset();
			headerTop = getTop() + getTopPaddingOffset();
			headerRight = getRight() - getRightPaddingOffset();
			headerBottom = headerTop + headerHeight;

			headerOffset = 0;
			firstChildTop = 0;
			if (null != header) {
				firstChildTop = header.getTop();
			}
			// When that label's top falls inside the floating label's height, the floating label
			// is pushed up, e.g. a height of 40 and a top of 25 give an offset of -15.
			if (firstChildTop > 0 && firstChildTop < headerHeight) {
				headerOffset = firstChildTop - headerHeight;
			}

			if (null != currentItem) {
				char letter = currentItem.indexLetter;
				String label = "";
				// Letters 0x0001 to 0x0004 go through LocalFileUtil.describeRange, as in the
				// adapter's label rows, so both texts match.
				if (letter <= 0x0004 && letter >= 0x0001) {
					label = LocalFileUtil.describeRange(letter);
				} else {
					label = String.valueOf(letter);
				}

				labelText.setText(label);
			}
			// At the top of the list, while the first label row found still sits below the top
			// edge, nothing is drawn over it.
			if (firstVisibleItem == 0 && firstChildTop > 0) {
				return;
			}

			// The label view is not attached to the hierarchy, so it must be measured and laid out
			// by hand before drawing.
			labelView.measure(headerRight - headerLeft, headerHeight);
			labelView.layout(headerLeft, headerTop, headerRight, headerBottom);

			canvas.save();
			canvas.translate(0, headerOffset);
			labelView.draw(canvas);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int init() {
		return touchX;
	}

	public int getRawDownY() {
		return rawDownY;
	}

	/**
	 * Until this is called, no touch listener or gesture detector is installed.
	 */
	public void setListener(DoneCallback callback) {
		this.listener = callback;
		gestureDetector = new TouchGestureDetector(new TapGestureListener());
		setOnTouchListener(new FileIndexTouchListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 排序方式
	 */
	public void dampDelta(int order) {
		// Stores the sort mode read by dispatchDraw, the tap handling and getSortModeLabel.
		this.sortMode = order;
	}

	/**
	 * 本地书排序方式名称
	 * 
	 * @return
	 */
	public String getSortModeLabel() {
		String label = "";
		// Mode 1 has its own label; mode 2 and every other mode share one.
		switch (sortMode) {
		case 1:
			label = "\u6309\u65f6\u95f4";
			break;
		case 2:
			label = "\u6309\u540d\u79f0";
			break;
		default:
			label = "\u6309\u540d\u79f0";
			break;
		}
		return label;
	}

	public int getSortMode() {
		return sortMode;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.listAdapter = adapter;
		super.setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Adapter adapter = getAdapter();
			// Handles a tap within the floating label's height on a non-empty list: in sort mode 2
			// it calls the callback and consumes the tap, otherwise it turns the event into a
			// cancel before the default handling.
			if (e.getY() < headerHeight && listener != null && adapter != null && adapter.getCount() > 0) {
				if (sortMode == 2) {
					listener.onDone();
					return true;
				} else {
					e.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	class TouchGestureDetector extends GestureDetector {

		public TouchGestureDetector(GestureDetector.OnGestureListener listener) {
			super(listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Every event passing through records its coordinates, which init and getRawDownY
			// later return.
			touchX = (int) ev.getX();
			downY = (int) ev.getY();
			rawDownY = (int) ev.getRawY();
			LOG.I("onTouchEvent", "onTouchEvent mDownY:" + downY + " mRawY:" + rawDownY);
			return super.onTouchEvent(ev);
		}
	}

}
