/*
 * Draws a sticky category label over the top of a file list and turns taps on it into a done
 * callback. Both work only in mode 2. On each draw, dispatchDraw finds the first visible open item
 * to get the label height, asks the adapter for the label of the first visible row, and paints the
 * label above the rows. A single tap within that height calls the listener. setListener must be
 * called for taps to be handled.
 */
package com.torbedor.iReader.local.ui;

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
import app.book.LocalFileItem;
import app.book.local.DoneCallback;
import app.book.local.FileListAdapter;

public class LocalListView extends ListView
{
	private View				stickyView;
	LocalListView.HeaderGestureDetector	gestureDetector;
	private LocalFileItem		currentItem;
	/**
	 * This stays -1 until an open row has been seen. A tap's y value can then never be below it.
	 */
	private int					stickyHeight	= -1;
	private int					left, top, right, bottom, offset,
			stickyTop;
	private LayoutInflater		inflater		= null;
	private View				labelView;
	private TextView			labelText;
	private FileListAdapter		adapter;
	private DoneCallback		listener;
	private int					mode;

	public LocalListView(Context context)
	{
		super(context);
		initLabel(context);
	}

	public LocalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLabel(context);
	}

	public LocalListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initLabel(context);
	}

	@SuppressLint("InflateParams") private void initLabel(Context context)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		labelView = inflater.inflate(R.layout.file_browser_label_layout, null);
		labelText = (TextView) labelView
				.findViewById(R.id.file_list_label_text);
		labelView.setTag(labelView);
	}

	public int getStickyHeight()
	{
		return stickyHeight;
	}

	@Override protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// stickyView and stickyTop are fields, so when no visible row is open the values from the
		// previous draw are used again.
		if (mode == 2 && getChildCount() > 0)
		{
			try
			{
				int count = getChildCount();
				for (int i = 0; i < count; i++)
				{
					View child = getChildAt(i);
					currentItem = (LocalFileItem) child.getTag();
					if (currentItem.isOpen())
					{
						stickyView = child;
						stickyHeight = child.getMeasuredHeight();
						break;
					}
				}

				// 获取当前可视范围的第一个文件列表项所属的分类标签
				adapter = (FileListAdapter) getAdapter();
				currentItem = (LocalFileItem) getChildAt(0).getTag();
				currentItem = adapter.findLabelFor(currentItem);
				left = getLeft() + getLeftPaddingOffset();
				top = getTop() + getTopPaddingOffset();
				right = getRight() - getRightPaddingOffset();
				bottom = top + stickyHeight;
				offset = 0;
				if (stickyView != null)
					stickyTop = stickyView.getTop();
				// An open row partly under the top pushes the label up. With stickyHeight 60 and
				// stickyTop 20, offset is -40 and the label moves 40 pixels up.
				if (stickyTop > 0 && stickyTop < stickyHeight)
					offset = stickyTop - stickyHeight;
				// At the very top of the list, while the open row is still below the edge, that
				// row shows itself and no overlay is drawn.
				if (getFirstVisiblePosition() != 0 || stickyTop <= 0)
				{
					if (currentItem != null)
						labelText.setText(currentItem.baseName);
					labelView.measure(right - left, stickyHeight);
					labelView.layout(left, top, right, bottom);
					canvas.save();
					canvas.translate(0, offset);
					labelView.draw(canvas);
					canvas.restore();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Creates the gesture detector and the touch listener that uses it, so taps do nothing before
	 * this is called.
	 */
	public void setListener(DoneCallback listener)
	{
		this.listener = listener;
		gestureDetector = new HeaderGestureDetector(
				new GestureTapListener());
		setOnTouchListener(new LocalListTouchListener(this));
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// A Throwable raised during dispatch is swallowed and the event is reported as handled.
		try{
			return super.dispatchTouchEvent(ev);
		}catch (Throwable e){
			return true;
		}
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	class GestureTapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override public boolean onSingleTapUp(MotionEvent e)
		{
			Adapter adapter = getAdapter();
			// A tap counts as a header tap only in mode 2, with a listener and a non-empty
			// adapter, above the sticky height.
			if (e.getY() < stickyHeight && listener != null && adapter != null
					&& adapter.getCount() > 0 && mode == 2)
			{
				listener.onDone();
				return true;
			}
			else
			{
				return super.onSingleTapUp(e);
			}
		}

		@Override public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return super.onSingleTapConfirmed(e);
		}

		@Override public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	class HeaderGestureDetector extends GestureDetector
	{
		public HeaderGestureDetector(GestureDetector.OnGestureListener listener)
		{
			super(listener);
		}

		@Override public boolean onTouchEvent(MotionEvent ev)
		{
			return super.onTouchEvent(ev);
		}
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
