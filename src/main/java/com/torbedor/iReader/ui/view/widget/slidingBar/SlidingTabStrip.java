/*
 * Turns a ViewPager's pages into a row of horizontally scrolling title tabs and draws a rounded
 * indicator bar under the selected tab. setViewPager claims the pager's page-change listener and
 * builds one RelativeLayout tab per adapter page, with the title at child 0 and, when dots are
 * enabled, a dot or number badge at child 1. Pager callbacks update currentPosition and
 * positionOffset, scroll the strip and redraw it, and onDraw slides the indicator between the
 * current and the next tab. The settings read while tabs are built (dot tabs, fill mode, padding,
 * text size, background) only affect tabs built by a later setViewPager call.
 */
package com.torbedor.iReader.ui.view.widget.slidingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import res.AppAttrs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlidingTabStrip extends HorizontalScrollView
	implements OnThemeChangedListener {

	/**
	 * Scroll offset, tab padding, underline and indicator heights are in dp and are scaled by
	 * display density in the constructor.
	 */
	private static final int DEFAULT_SCROLL_OFFSET = 24;
	private static final int DEFAULT_TAB_PADDING = 15;
	private static final int DEFAULT_PADDING_BOTTOM = 9;
	/**
	 * Alpha out of 255 that blendColor puts on the theme's foreground color to get the default
	 * divider and bottom border colors.
	 */
	private static final byte DEFAULT_ALPHA = 38;
	private static final int DEFAULT_UNDERLINE_HEIGHT = 2;
	private static final int DEFAULT_INDICATOR_HEIGHT = 8;
	private static final int DEFAULT_TITLE_SIZE = 14;
	private static final int DEFAULT_DIVIDER_WIDTH = 1;
	private static final float DEFAULT_SCROLL_FACTOR = 0.5F;

	private static final String TAG = SlidingTabStrip.class.getSimpleName();
	/**
	 * Outside listener that gets every pager callback after the strip has handled it, because
	 * setViewPager takes the pager's only listener slot.
	 */
	public OnPageChangeListener pageChangeListener;
	private RectF indicatorRect = new RectF();
	private OnTabClickListener tabClickListener;
	private ViewPager viewPager;
	/**
	 * Positions whose tab gets a number badge instead of a red dot; createTabView reads it only
	 * while tabs are built.
	 */
	private List<Integer> dotTabs = new ArrayList<Integer>();
	/**
	 * Set by populateTabs and zero until then, so onDraw, scrollToTab and updateTabDot do nothing
	 * before a pager is attached.
	 */
	private int pageCount;
	/**
	 * Index of the page on the left of the current scroll, which onDraw treats as the tab the
	 * indicator starts from.
	 */
	private int currentPosition;
	/**
	 * Adds anti-aliasing and bitmap filtering to every paint used on the canvas in onDraw.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
		| Paint.FILTER_BITMAP_FLAG);
	/**
	 * Fixed indicator width in pixels; onDraw centres it under each tab whatever the tab's width.
	 */
	private int indicatorWidth;
	private boolean fillTabs;
	private boolean showDots;
	private int tabBackgroundRes;
	private int scrollOffset;
	private int tabPadding;
	private float scrollFactor;
	private int titleTextSize;

	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, taken from
	 * onPageScrolled.
	 */
	private float positionOffset;

	/**
	 * 矩形圆角半径
	 */
	private float cornerRadius;

	// //////////底部 分割线画笔以及颜色
	private final Paint bottomBorderPaint;
	private final Paint dividerPaint;
	private final Paint indicatorPaint;
	private LinearLayout tabContainer;
	private int underlineHeight;
	private int indicatorHeight;
	private int indicatorColor;
	private int dividerColor;
	/**
	 * 两头的灰线
	 */
	private int bottomBorderColor;
	private int selectedTextColor;
	private int unselectedTextColor;

	private int fallbackTextColor;
	/**
	 * Still zero when it is passed as the attribute default, so a strip with no scroll mode
	 * attribute gets mode 0.
	 */
	private int scrollModeId;
	/**
	 * 宽度自适应 layoutParams
	 */
	private LinearLayout.LayoutParams tabLayoutParams;
	/**
	 * 宽度 fillParentlayoutParams
	 */
	private LinearLayout.LayoutParams fillLayoutParams;

	private int badgeTopMargin;
	private int badgeLeftMargin;

	private int dotTopMargin;
	private int dotSize;
	private int dotLeftMargin;

	private Drawable dotDrawable;

	private TabScrollMode scrollMode;
	private int tabPaddingBottom;

	public SlidingTabStrip(Context context) { this(context, null); }

	public SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true); // 子视图尽可能填满显示区
		// Makes sure onDraw runs, since the indicator is painted there and not by any child.
		setWillNotDraw(false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final float density = dm.density;
		indicatorWidth = APP.getResources().getDimensionPixelSize(
			R.dimen.sliding_tab_strip_line_width);
		TypedArray a = context.obtainStyledAttributes(attrs,
			AppAttrs.PointStyleable.styleable);
		fillTabs = a.getBoolean(16, false);
		showDots = a.getBoolean(17, false);
		tabBackgroundRes = a.getResourceId(15,
			R.drawable.background_tab);
		scrollOffset = a.getDimensionPixelOffset(14,
			(int)(DEFAULT_SCROLL_OFFSET * density));
		tabPadding = a.getDimensionPixelOffset(9,
			(int)(DEFAULT_TAB_PADDING * density));
		scrollFactor = a.getFloat(8, DEFAULT_SCROLL_FACTOR);
		underlineHeight = a.getDimensionPixelOffset(
			7,
			(int)(DEFAULT_UNDERLINE_HEIGHT * density));
		indicatorHeight = a.getDimensionPixelOffset(
			6,
			(int)(DEFAULT_INDICATOR_HEIGHT * density));
		// The value is applied as SP in createTabView, so a dimension given in XML is converted
		// back from pixels to SP; the default is 14 SP.
		titleTextSize = Math.round(a.getDimension(3,
			DEFAULT_TITLE_SIZE * dm.scaledDensity) / dm.scaledDensity);
		TypedValue fallbackValue = new TypedValue();
		context.getTheme()
			.resolveAttribute(android.R.attr.colorForeground, fallbackValue, true);
		// Keeps the color's RGB and replaces its alpha, so a foreground of 0xFF000000 becomes
		// 0x26000000.
		final int fallbackColor = blendColor(fallbackValue.data, DEFAULT_ALPHA);
		dividerColor = a.getColor(5,
			fallbackColor);
		bottomBorderColor = a.getColor(4,
			fallbackColor);
		indicatorColor = a.getColor(0,
			getResources().getColor(R.color.color_common_text_accent)); // 指示器颜色
		selectedTextColor = a.getColor(1,
			indicatorColor); // 选中时候的颜色
		unselectedTextColor = a.getColor(2, getResources()
			.getColor(android.R.color.black));// 未选择的颜色
		fallbackTextColor = unselectedTextColor;
		scrollModeId = a.getInt(18,
			scrollModeId);
		a.recycle();
		tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		fillLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
		// forMode throws IllegalArgumentException for any id other than 0 or 1, so a bad attribute
		// value makes construction fail.
		scrollMode = TabScrollMode.forMode(scrollModeId);
		tabPaddingBottom = Util.dipToPixel(getContext(), DEFAULT_PADDING_BOTTOM);// 标题底部的间距

		// 指示器标签的圆角半径
		cornerRadius = getResources().getDimension(
			DeviceInfor.DisplayWidth() > 480 ? R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);

		// 设置底部 和 分割画笔用户 两头的灰色矩形
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(bottomBorderColor);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStrokeWidth(density * DEFAULT_DIVIDER_WIDTH);
		// 设置指示器画笔
		indicatorPaint = new Paint();
		indicatorPaint.setColor(indicatorColor);

		// 设置TabTitle 容器LinearLayout
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabContainer);

		// 设置小红点的组件
		badgeTopMargin = APP.getResources().getDimensionPixelSize(
			R.dimen.dp_negative_10);
		badgeLeftMargin = APP.getResources().getDimensionPixelSize(
			R.dimen.dp_negative_4);
		dotSize = APP.getResources().getDimensionPixelSize(
			R.dimen.dp_8);
		dotLeftMargin = APP.getResources().getDimensionPixelSize(
			R.dimen.dp_3);
		dotTopMargin = APP.getResources().getDimensionPixelSize(
			R.dimen.dp_2);
		dotDrawable = APP.getResources().getDrawable(
			R.drawable.slidingtab_shape_red_point);
		dotTabs.clear();
	}

	/**
	 * Brings the strip back in line with the pager's current page when it is attached again,
	 * because scroll position is not kept between detach and attach.
	 */
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewPager != null) {
			currentPosition = viewPager.getCurrentItem();
			scrollToTab(currentPosition, 0);
		}
	}
	/**
	 * Needs the pager to have an adapter already, since populateTabs calls getCount on it right
	 * away. A null pager is ignored. Each call throws away the old tabs and rebuilds them, which
	 * is the only way to pick up changes in adapter data or tab settings.
	 */
	public void setViewPager(ViewPager pager) {
		if (pager != null) {
			viewPager = pager;
			tabContainer.removeAllViews();
			// Replaces any listener set on the pager before; outside code should use
			// setPageChangeListener to get the forwarded callbacks.
			viewPager.setOnPageChangeListener(new PageChangeListener());
			populateTabs();
			updateTabTextColors(viewPager.getCurrentItem());
		}
	}

	/**
	 * Builds one tab per page in adapter order, so the child index in tabContainer equals the page
	 * index, which click handling, scrolling, colouring and dots all rely on.
	 */
	private void populateTabs() {
		final PagerAdapter adapter = viewPager.getAdapter();
		pageCount = adapter.getCount();
		for (int i = 0; i < pageCount; i++) {
			ViewGroup tabTitleContainer = createTabView(getContext(), dotTabs.contains(i)); // 创建 tab
			// The title is set only when child 0 is a TextView, so a createTabView override must
			// keep the title as the first child.
			if (tabTitleContainer != null
				&& TextView.class.isInstance(tabTitleContainer.getChildAt(0))) {
				TextView titleText = (TextView)tabTitleContainer.getChildAt(0); // tabTitle的TextView
				titleText.setText(adapter.getPageTitle(i));
			}
			tabTitleContainer.setOnClickListener(new TabClickListener());
			tabContainer.addView(tabTitleContainer);
		}
	}

	/**
	 * 创建单个 tab 的视图
	 * 
	 * @param context
	 * @param dot
	 *        是否使用数字角标
	 * @return tab 容器
	 */
	protected ViewGroup createTabView(Context context, boolean dot) {
		// The local tabContainer hides the field of the same name; it is one tab, not the strip's
		// row.
		RelativeLayout tabContainer = new RelativeLayout(context);
		// Only red-dot tabs get padding; badge tabs and tabs with dots turned off have no padding.
		if (showDots && !dot) {
			tabContainer.setPadding(tabPadding, 0, tabPadding, tabPaddingBottom);
		}
		tabContainer.setBackgroundResource(tabBackgroundRes);
		// Every tab shares one LayoutParams object; in fill mode, width 0 with weight 1 splits the
		// strip evenly between the tabs.
		tabContainer.setLayoutParams(this.fillTabs ? fillLayoutParams : tabLayoutParams);

		TextView tabTitle = new TextView(context);
		// The fixed id lets the dot or badge be placed RIGHT_OF and ALIGN_TOP the title.
		tabTitle.setId(R.id.sliding_tab_strip_textview);
		tabTitle.setGravity(Gravity.CENTER);
		tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		tabTitle.setSingleLine();

		RelativeLayout.LayoutParams tabTitleLayoutParmas = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tabTitleLayoutParmas.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		tabContainer.addView(tabTitle, tabTitleLayoutParmas);
		if (showDots) {
			View tabShowDot;
			RelativeLayout.LayoutParams tabShowDotLayoutParmas;
			if (dot) { // 数字角标
				tabShowDot = new UIPointFrameLayout(context);
				tabShowDotLayoutParmas = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tabShowDotLayoutParmas.addRule(RelativeLayout.RIGHT_OF, tabTitle.getId());
				tabShowDotLayoutParmas.addRule(RelativeLayout.ALIGN_TOP, tabTitle.getId());
				tabShowDotLayoutParmas.topMargin = badgeTopMargin;
				tabShowDotLayoutParmas.leftMargin = badgeLeftMargin;
				((UIPointFrameLayout)tabShowDot).setPointCount(0);
				tabContainer.addView(tabShowDot, tabShowDotLayoutParmas);
			} else { // 小红点
				tabShowDot = new View(context);
				tabShowDot.setBackgroundDrawable(dotDrawable);

				tabShowDotLayoutParmas = new RelativeLayout.LayoutParams(dotSize, dotSize);
				tabShowDotLayoutParmas.addRule(RelativeLayout.RIGHT_OF, tabTitle.getId());
				tabShowDotLayoutParmas.addRule(RelativeLayout.ALIGN_TOP, tabTitle.getId());
				tabShowDotLayoutParmas.leftMargin = dotLeftMargin;
				tabShowDotLayoutParmas.topMargin = dotTopMargin;
				// A red dot starts hidden until setTabDotVisible shows it.
				tabShowDot.setVisibility(View.INVISIBLE);
				tabContainer.addView(tabShowDot, tabShowDotLayoutParmas);
			}
		}
		return tabContainer;
	}

	/**
	 * Scrolls the strip so the tab's left edge plus positionOffset sits scrollOffset pixels from
	 * the left. For example, with a tab left of 300, an offset of 50 and a scrollOffset of 48,
	 * scrollX is 302. Tab 0 with no offset skips the subtraction and scrolls to the tab's own left
	 * edge.
	 */
	private void scrollToTab(int tabPosition, int positionOffset) {
		if (pageCount == 0 || tabPosition < 0 || tabPosition >= pageCount) return;

		final View titleContainer = tabContainer.getChildAt(tabPosition);
		if (titleContainer == null) return;

		// 计算距离：当前条目左边距离加偏移量
		int newScrollX = titleContainer.getLeft() + positionOffset;

		// 减去偏移量
		if (tabPosition > 0 || positionOffset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	/**
	 * Colors every title with the unselected color except the title at curTabPosition; tabs whose
	 * first child is not a TextView are skipped.
	 */
	private void updateTabTextColors(int curTabPosition) {
		for (int i = 0; i < pageCount; i++) {
			final View titleContainer = tabContainer.getChildAt(i);
			if (titleContainer instanceof ViewGroup) {
				if (TextView.class.isInstance(((ViewGroup)titleContainer).getChildAt(0))) {
					((TextView)((ViewGroup)titleContainer).getChildAt(0)).setTextColor(
						i == curTabPosition ? selectedTextColor : unselectedTextColor);
				}
			}
		}
	}

	private static int blendColor(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		canvas.setDrawFilter(drawFilter);
		// Nothing is drawn in the layout editor or before tabs exist, because
		// getChildAt(currentPosition) needs a built tab.
		if (isInEditMode() || pageCount == 0) return;

		final int height = getMeasuredHeight();
		final View tabContainer = this.tabContainer.getChildAt(currentPosition);
		final int tabLeft = tabContainer.getLeft();
		// tabCenter is the indicator's left edge when centred under the tab: a tab at left 0 and
		// width 200 with a 40px indicator gives 80.
		final int tabCenter = tabLeft + (tabContainer.getWidth() - indicatorWidth) / 2;
		final int width;
		if (currentPosition < pageCount - 1) {
			final View nextTabContainer = this.tabContainer.getChildAt(currentPosition + 1);
			final int nextTabLeft = nextTabContainer.getLeft();
			final int nextTabCenter = nextTabLeft + (nextTabContainer.getWidth() - indicatorWidth)
				/ 2;

			// width also holds a left edge, moved linearly toward the next tab's centred edge.
			// With tabCenter 80, a next tab at left 200 and width 100 (230), and an offset of 0.5,
			// it is 80 + 0.5 × 150 = 155. The last tab has no next tab, so the bar stays under it.
			width = (int)(tabCenter + positionOffset * (nextTabCenter - tabCenter));
		} else {
			width = tabCenter;
		}

		// 绘制指示条
		indicatorRect.set(width, height - indicatorHeight, width + indicatorWidth, height);
		canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
	}

	/**
	 * Reloads the title and indicator colors and the bottom border paint from ThemeManager,
	 * recolors the titles for the pager's current page, then redraws the indicator.
	 */
	@Override public void onThemeChanged(boolean isChangeDayNight) {

		selectedTextColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        indicatorPaint.setColor(ThemeManager.getInstance().getColor( R.color.sliding_tab_rip_indicator_color ));
        bottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_bar_bottomborder));
        unselectedTextColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
	    if (viewPager != null) {
            updateTabTextColors(viewPager.getCurrentItem());
	    }
	    invalidate();
	}

	public void setTabClickListener(OnTabClickListener listener) {
		tabClickListener = listener;
	}

	public int getUnderlineHeight() {
		return underlineHeight;
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
	}

	public int getBottomBorderColor() {
		return bottomBorderColor;
	}

	public void setBottomBorderColor(int color) {
		bottomBorderColor = color;
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public void setDividerColor(int color) {
		dividerColor = color;
	}

	public float getScrollFactor() {
		return scrollFactor;
	}

	public void setScrollFactor(float factor) {
		scrollFactor = factor;
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		indicatorHeight = indicatorHeightPx;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setScrollOffset(int scrollOffsetPx) {
		scrollOffset = scrollOffsetPx;
	}

	public int getSelectedTextColor() {
		return selectedTextColor;
	}

	public void setSelectedTextColor(int textColor) {
		selectedTextColor = textColor;
	}

	public int getTabBackgroundRes() {
		return tabBackgroundRes;
	}

	public void setTabBackgroundRes(int resId) {
		tabBackgroundRes = resId;
	}

	public int getTabPadding() {
		return tabPadding;
	}

	public void setTabPadding(int paddingPx) {
		tabPadding = paddingPx;
	}

	/**
	 * Read only by createTabView, so it changes nothing until setViewPager is called again.
	 */
	public void setFillTabs(boolean fillTabs) {
		this.fillTabs = fillTabs;
	}

	public TabScrollMode getScrollMode() {
		return scrollMode;
	}

	public void setScrollMode(TabScrollMode scrollMode) {
		this.scrollMode = scrollMode;
	}

	public int getTitleTextSize() {
		return titleTextSize;
	}

	/**
	 * 设置字体的大小
	 * 
	 * @param defaultTitleSize
	 *        字体的大小
	 */
	public void setTitleTextSize(int defaultTitleSize) {
		titleTextSize = defaultTitleSize;
	}

	public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * 设置显示数字角标的tab 位置
	 * 
	 * @param params
	 *        tab 位置
	 */
	public void setDotTabs(Integer... params) {
		// Needs to be called before setViewPager, since tab type is chosen at build time. The list
		// is fixed-size and backed by the given array.
		dotTabs = Arrays.asList(params);
	}

	/**
	 * 设置指定 tab 的数字角标
	 * 
	 * @param position
	 *        需要设置的 tab
	 * @param count
	 *        角标数字
	 */
	public void setTabDotCount(int position, int count) {
		updateTabDot(true, position, count);
	}

	/**
	 * 根据 boolean 来控制小红点是否显示
	 * 
	 * @param position
	 *        需要设置的 tab 位置
	 * @param showHintDot
	 *        是否显示
	 */
	public void setTabDotVisible(int position, boolean showHintDot) {
		updateTabDot(false, position, showHintDot ? 1 : 0);
	}

	/**
	 * Works only with dots enabled and a position within pageCount, and expects the dot or badge
	 * at child 1. A badge count is set only for positions in dotTabs whose child 1 is a
	 * UIPointFrameLayout. A visibility call shows child 1 for a count above 0 and hides it for 0,
	 * whatever type that view is.
	 */
	private void updateTabDot(boolean isDotTab, int position, int count) {
		if (!showDots || position < 0 || position >= pageCount) return;

		final ViewGroup titleContainer = (ViewGroup)tabContainer.getChildAt(position);
		final View dot = titleContainer.getChildAt(1);// 取角标视图
		if (isDotTab && dotTabs.contains(position)
			&& UIPointFrameLayout.class.isInstance(dot)) { // 根据数量设置数字角标
			((UIPointFrameLayout)dot).setPointCount(count);
		} else if (!isDotTab) { // 是否显示小红点
			dot.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
		}
	}

	public interface OnTabClickListener {

		void onTabClick(int position);
	}

	private class TabClickListener implements OnClickListener {

		/**
		 * Finds the clicked tab by identity among the children; setCurrentItem then sends page
		 * callbacks through PageChangeListener before the outside listener hears about the click.
		 */
		@Override public void onClick(View v) {
			for (int i = 0; i < tabContainer.getChildCount(); i++) {
				if (v == tabContainer.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					if (tabClickListener != null) {
						tabClickListener.onTabClick(i);
					}
					return;
				}
			}

		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Remembered so onPageSelected knows whether onPageScrolled will still move the strip.
		 */
		private int scrollState;

		@Override public void onPageScrollStateChanged(int state) {
			this.scrollState = state;
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
			final int tabCount = tabContainer.getChildCount();
			// Checked against the built children rather than pageCount, so callbacks that arrive
			// before the tabs exist are ignored.
			if (tabCount == 0 || position < 0 || position >= tabCount) { return; }
			currentPosition = position;
			SlidingTabStrip.this.positionOffset = positionOffset;

			final View tabView = tabContainer.getChildAt(position);
			// Turns the page fraction into pixels of the current tab's width: 0.25 of a 200px tab
			// scrolls 50px further.
			final int offset = tabView != null ? (int)(positionOffset * tabView.getWidth()) : 0;
			scrollToTab(position, offset);

			invalidate();

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

		}

		@Override public void onPageSelected(int position) {

			updateTabTextColors(position);
			// While the pager is dragging or settling, onPageScrolled keeps positioning the strip,
			// so scrolling happens here only when the pager is idle.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				scrollToTab(position, 0);
				invalidate();
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}

}
