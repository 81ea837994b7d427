/*
 * A tab strip that makes one TextView per string resource, lays the tabs out in equal-width
 * columns and draws a sliding indicator under them, plus an optional bottom divider. buildTab must
 * run before layout, click wiring or selection, since those read tabViews and tabCount.
 * updateSelectDive moves the indicator and setIndexSelected recolours the text; the two work
 * independently.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabScrollMode;

public class ZYTabView extends FrameLayout {

	public ZYTabView(Context context) {
		super(context);
		initPaint(context);
	}

	public ZYTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public ZYTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context context){
		// Field initialisers run before this constructor body, so selectedColor already holds its
		// resource value here.
		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setColor(selectedColor);
	}
	
	private Paint dividerPaint;
	private Paint selectPaint;
	private int selectedIndex = 0;
	private TextView[] tabViews;
	private int tabCount = 0;

	private float tabTextSize = 15;
	private int unselectedColor = APP.getResources().getColor(R.color.color_common_text_primary);
	private int selectedColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_accent));
	private int divColor = 0;
	private int divLength = 1;
	private int selectDivWidth = APP.getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);
	private int selectDivHeight = Util.dipToPixel(APP.getAppContext(), 2);

	private float offset = 1;
	private TabScrollMode scrollMode = new TabScrollMode.AccelerateDecelerateScrollMode();
	private int dividerIndex = 0;
	private RectF divRect = new RectF();
	public interface OnHeadTabClickedListener {
		public void onTabClicked(final int index, final View v);
	}

	OnHeadTabClickedListener tabClickListener;

	public void updateSelectDive(int dividerIndex, float offset) {
		this.dividerIndex = dividerIndex;
		this.offset = offset;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void buildTab(int[] tabslist) {

		if (tabslist == null || tabslist.length == 0) {
			return;
		}
		tabCount = tabslist.length;
		tabViews = new TextView[tabCount];
		Context context = getContext();
		for (int i = 0; i < tabCount; i++) {
			tabViews[i] = new TextView(context);
			tabViews[i].setText(tabslist[i]);
			tabViews[i].setTextSize(tabTextSize);
			// Initial colours follow selectedIndex as it stands, and text size and colours are
			// read only here, so later setter calls leave built tabs unchanged until
			// setIndexSelected recolours them.
			if (selectedIndex == i) {
				tabViews[i].setTextColor(selectedColor);
			} else {
				tabViews[i].setTextColor(unselectedColor);
			}			
			tabViews[i].setMaxEms(6);
			tabViews[i].setSingleLine();
			tabViews[i].setEllipsize(TextUtils.TruncateAt.MIDDLE);
			tabViews[i].setGravity(Gravity.CENTER);
			tabViews[i].setBackgroundResource(R.drawable.bg_water_wave_rectangle);
			addView(tabViews[i], new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	public void setSelectedTabColor(int color) {
		selectedColor = color;
	}
	
	public void setSelectPaintColor(int color) {
		selectPaint.setColor(color);
	}

	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
	}

	public void setUnSelectedTabColor(int color) {
		unselectedColor = color;
	}

	public void setSelectDivWith(int width) {
		selectDivWidth = width;
	}
	
	public void setOnTabClickedListener(OnHeadTabClickedListener listener) {
		this.tabClickListener = listener;

		if (tabViews != null) {
			for (int i = 0; i < tabCount; i++) {

				// The index is stored in the tag so the listener can report which tab was clicked;
				// only tabs already built get wired.
				tabViews[i].setTag(R.id.tag_key, i);
				tabViews[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int tag = (Integer) v.getTag(R.id.tag_key);
						if (tabClickListener != null) {
							tabClickListener.onTabClicked(tag, v);
						}
					}
				});
			}
		}
	}

	public void setDivColor(int color) {
		this.divColor = color;
		// A colour of 0 means no divider; dispatchDraw also creates the paint if it is missing.
		if (divColor != 0) {
			dividerPaint = new Paint();
			dividerPaint.setColor(color);
		}
	}

	public void setIndexSelected(int newIndex) {
		if (selectedIndex != newIndex) {
			// Indices must be valid for tabViews; only the old and new tabs are recoloured, and
			// the indicator is not moved.
			tabViews[selectedIndex].setTextColor(unselectedColor);
			selectedIndex = newIndex;
			tabViews[selectedIndex].setTextColor(selectedColor);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int height = getMeasuredHeight();
		// For 360 pixels and three tabs the columns are 0–120, 120–240 and 240–360; any remainder
		// from the division stays unused at the right.
		int tabWidth = getMeasuredWidth() / tabCount;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		for (int i = 0; i < tabCount; i++) {
			// The top centres the tab's measured height, but the bottom is the full height, so
			// each tab stretches down to the strip's bottom edge.
			top = (height - tabViews[i].getMeasuredHeight()) / 2;
			bottom = height;
			left = right;
			right = left + tabWidth;
			tabViews[i].layout(left, top, right, bottom);
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divColor != 0) {
			if (dividerPaint == null) {
				dividerPaint = new Paint();
				dividerPaint.setColor(divColor);
			}
			// The divider is a full-width band divLength pixels high along the bottom.
			canvas.drawRect(0, getMeasuredHeight() - divLength, getWidth(), getMeasuredHeight(), dividerPaint);
		}

		View child = getChildAt(dividerIndex);
		// Moving left by half the width difference centres the indicator under the tab: a tab at
		// 120 that is 120 wide, with a 40-pixel indicator, gives 160.
		int left = child.getLeft() - (selectDivWidth - child.getWidth()) / 2;
		if (dividerIndex < getChildCount() - 1) {
			child = getChildAt(dividerIndex + 1);
			int right = child.getLeft() - (selectDivWidth - child.getWidth()) / 2;
			// Moves toward the next tab's centred position: with the next at 280 and offset 0.25,
			// left becomes 160 + 120 × 0.25 = 190; for the last tab the offset is ignored.
			int offsetleft = (int) (left + (right - left) * offset);
			left = offsetleft;
		}
		int right = left + selectDivWidth;
		divRect.set(left, getMeasuredHeight() - selectDivHeight, right, getMeasuredHeight());
		canvas.drawRoundRect(divRect, 3, 3, selectPaint);

	}

	public void setDivLenght(int length) {
		this.divLength = length;
	}
}
