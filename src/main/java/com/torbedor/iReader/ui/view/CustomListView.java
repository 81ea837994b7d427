/*
 * A ListView that drives a collapsing toolbar from its own scrolling. On each scroll change it
 * records the top and height of the first visible item by position. While item 0 is visible and
 * scrolled less than the header's height, it moves the header, shrinks and moves the stretch view,
 * and turns the distance into scrollProgress. setTitleProgress maps that progress onto the
 * toolbar's background alpha, tint, background visibility and title alpha, and tells the listener.
 * The toolbar, a non-null toolbar background and the header view must all be set before scrolling
 * has any effect; theme colors are read at construction and again in onThemeChanged.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

import statusbar.StatusBarHelper;

/**
 * 随滚动改变标题栏透明度并缩放头部视图的列表
 *
 */
public class CustomListView extends ListView implements OnThemeChangedListener {
	
	private Drawable themeBackground;
	private Bitmap backgroundBitmap;
	/**
	 * Set in onThemeChanged when the theme background is not a bitmap.
	 */
	private int backgroundColor;
	/**
	 * 标题栏随滚动的显示进度
	 */
	private float scrollProgress = 0.0f;
	/**
	 * 遮罩
	 */
	private Paint scrimPaint;
	
	/**
	 * Last seen position, top and measured height of a list row, recorded when that row is the
	 * first visible child.
	 */
	private static class ItemInfo{
		int position;
		/**
		 * view顶部相对坐标
		 */
		int top;
		/**
		 * view的高度
		 */
		int height;
	}
	
	/**
	 * One entry per position that has been the first visible row; entries are reused and never
	 * removed.
	 */
	private ArrayMap<Integer, ItemInfo> itemInfos;
	/**
	 * Record of the row that was first visible on the previous scroll callback.
	 */
	private ItemInfo firstItem;
	/**
	 * 顶部导航栏
	 */
	private ZYToolbar toolbar;
	/**
	 * toolbar标题
	 */
	private View titleView;
	/**
	 * listView头部视图
	 */
	private View headerView;
	/**
	 * listView头部视图的背景(拉伸图)
	 */
	private View stretchView;
	/**
	 * title的偏移量
	 */
	public int offset;
	/**
	 * 顶部导航栏背景
	 */
	private Drawable titleBackground;
	/**
	 * 状态栏背景颜色
	 */
	private int statusBarColor;
	/**
	 * 标题的颜色
	 */
	private int titleColor;
	private boolean titleAlphaVisible;
	private OnTitleVisibilityListener titleListener;
	
	public interface OnTitleVisibilityListener {
        /**
         * title是否可见
         */
		public void onVisibilityChanged(boolean visible);
	}
	
	public CustomListView(Context context) {
		super(context);
		itemInfos = new ArrayMap<>();
		
		initTheme();
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemInfos = new ArrayMap<>();
		
		initTheme();
	}
	
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemInfos = new ArrayMap<>();
		initTheme();
	}
	
	
	private void initTheme() {
		scrimPaint = new Paint();
		if (ThemeUtil.getThemeBackground() instanceof ColorDrawable) {
			// Gives the toolbar its own ColorDrawable, so the alpha set in setTitleProgress
			// changes this copy, not the object ThemeUtil returns; other backgrounds are used as
			// returned.
			titleBackground = new ColorDrawable(((ColorDrawable) ThemeUtil.getThemeBackground()).getColor());;
		} else {
			titleBackground = ThemeUtil.getThemeBackground();
		}
		
		// 初始化状态栏颜色
		statusBarColor = ThemeManager.getInstance().getColor(R.color.theme_statusbar_background_color);
		// Without advanced status bar mode, a fixed color replaces the theme color.
		statusBarColor = StatusBarHelper.isAdvancedMode() ? statusBarColor : Color.parseColor("#66000000");
		titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
	}
	
	/**
	 * 设置顶部视图 (随listview一起滚动)
	 */
	public void setHeaderView(View view) {
		this.headerView = view;
	}
	
	/**
	 * 设置拉伸图
	 */
	public void setStretchView(View view) {
        this.stretchView = view;
	}
	
	/**
	 * 设置标题栏
	 */
	public void setToolbar(ZYToolbar toolbar, View titleView) {
		this.toolbar = toolbar;
		this.titleView = titleView;
		if (toolbar != null) {
			// The toolbar background must be set here, since onScrollChanged and setTitleProgress
			// do nothing while it is null.
			toolbar.setBackgroundDrawable(titleBackground);
		}
		// Starts with a transparent background and title and a white tint until scrolling moves
		// it.
		setTitleProgress(0.0f);
	}

    /**
     * 设置顶部标题偏移量
     */
	public void setTitleOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * 设置状态栏的颜色
	 */
	public void setStatusBarColor(int color) {
		statusBarColor = color;
	}

	public void setTitleAlphaVisible(boolean visible) {
		this.titleAlphaVisible = visible;
	}
	
	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		
		// All four conditions are required: the fade needs a toolbar with a background, a header
		// to measure, and at least one child row.
		if (this.toolbar != null 
				&& this.toolbar.getBackground() != null 
				&& this.headerView != null 
				&& this.getChildCount() != 0) {
			int firstPosition = getFirstVisiblePosition();
			View firstView = getChildAt(0);
			if (firstView == null) {
				return;
			}

			if (firstItem != null && firstPosition == firstItem.position) {
				int offset = firstView.getTop() - firstItem.top;
			}
			
			// The map entry for this position is reused or created, then overwritten with the
			// current geometry.
			ItemInfo cItem = itemInfos.get(firstPosition);
			

			if (cItem == null) {
                cItem = new ItemInfo();
                itemInfos.put(firstPosition, cItem);
            }
            cItem.position = firstPosition;
            cItem.height = firstView.getMeasuredHeight();
            cItem.top = firstView.getTop();
					
			// The first recorded callback only resets the title to transparent and sets the
			// baseline row.
			if (firstItem == null) {
				firstItem = cItem;
				setTitleProgress(0.0f);
			} else {
				if (firstPosition != firstItem.position) {
					// Both items are already in itemInfos at this point, so distanceBetween can
					// look up both of them.
					distanceBetween(cItem, firstItem);
					firstItem = cItem;
				}
				if (firstPosition == 0) {
					float offsetY;
					
					// Effects apply only while the header is partly on screen; once it has
					// scrolled fully off, the last values stay.
					if (-cItem.top < headerView.getMeasuredHeight()) {
						offsetY = -cItem.top;
						float progress = Math.abs(offsetY) / headerView.getMeasuredHeight();
						// The header moves down by 90% of the scroll, so it scrolls up more slowly
						// than the list.
						headerView.setTranslationY((int) (-cItem.top * 0.9f));
						if (stretchView != null) {
							stretchView.setScaleX(1.0f - progress);
							stretchView.setScaleY(1.0f - progress);
							stretchView.setTranslationY(cItem.top/2);
						}
						// Example: header 600, toolbar 150 and top -225 give 225/450 = 0.5. The
						// header moves by (int)202.5 = 202, and the stretch view is scaled to 1 -
						// 225/600 = 0.625 and moved by -225/2 = -112.
						scrollProgress = Math.min(offsetY/(headerView.getMeasuredHeight() - toolbar.getMeasuredHeight()), 1.0f);
						// Keeps the scrim alpha in step with the title progress, e.g. 0.5 gives
						// 127.
						scrimPaint.setAlpha((int) (0xFF * scrollProgress));
						setTitleProgress(scrollProgress);
					}
				}
			}
		}
	}
	
	public float getScrollProgress() {
		return scrollProgress;
	}
	
	/**
	 * 重新布局顶部控件的透明度
	 */
	public void setTitleProgress(@FloatRange(from = 0.0, to = 1.0) float offsetY) {
		LOG.I("resetTitle", " progress" + offsetY);
		if (this.toolbar != null && this.toolbar.getBackground() != null) {
			// 改变顶部背景的答透明度
			this.toolbar.getBackground().setAlpha((int) (0xFF * offsetY));
			
			// Util.getColor receives the progress with white and titleColor, and its result
			// becomes the toolbar tint.
			this.toolbar.applyTint(Util.getColor(offsetY, Color.WHITE, titleColor));
			
			this.toolbar.setBackgroundVisible(offsetY > 0f);
			if (titleListener != null) {
				// Called on every progress update, not only when visibility flips.
				titleListener.onVisibilityChanged(offsetY > 0f);
			}
		}
		if (this.titleView != null) {
			// Title alpha follows progress directly, even when no toolbar is set.
			this.titleView.setAlpha(offsetY);
		}
	}
	
	public void setTitleListener(OnTitleVisibilityListener titleListener) {
		this.titleListener = titleListener;
	}
	
	@Override
	public void onThemeChanged(boolean isViewedWithoutTheme) {
		themeBackground = ThemeUtil.getThemeBackground();
		
		if (themeBackground instanceof BitmapDrawable) {
			this.backgroundBitmap = ((BitmapDrawable) themeBackground).getBitmap();
		}else {
			this.backgroundColor = ThemeManager.getInstance().getColor(R.color.theme_color);
		}
		if (scrimPaint != null) {
			// Applies the current progress to the scrim after a theme change.
			scrimPaint.setAlpha((int) (0xFF * scrollProgress));
		}
		
		titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
	}
	
	/**
	 * Returns the pixel distance between two recorded rows, found from their stored tops and
	 * heights. Both positions must already be in itemInfos. Rows between them that were never
	 * recorded add nothing.
	 */
	private int distanceBetween(ItemInfo startItem, ItemInfo endItem) {
		int ret = 0;
		int start;
		int end;
		int unit = 1;
		
		// Orders the positions so the sum runs upward; the sign records which item came first.
		if(startItem.position > endItem.position){
			start = endItem.position;
			end = startItem.position;
			unit = -1;
		}else {
			start = startItem.position;
			end = endItem.position;
		}

		ItemInfo startInfo = itemInfos.get(start);
		ItemInfo endInfo = itemInfos.get(end);
		
		int startTop = startInfo.top;
		int endTop = endInfo.top;
		
		// Example: start height 200 with both tops 0 and a divider of 2 gives 202, the distance
		// from the start row's top to the next row's top.
		ret = startInfo.height + startTop - endTop;
		ret += this.getDividerHeight();
		
		for (int i = start+1; i < end; i++) {
			ItemInfo item = itemInfos.get(i);
			if(item != null){
				ret += item.height;
				ret += this.getDividerHeight();
			}
		}
		
		// Negative when startItem has the higher position.
		return unit * ret;
	}
	
	/**
	 * 重置滚动状态
	 */
	public void refreshScrollState() {
		// Re-runs the scroll logic at the current offsets, e.g. after the header or toolbar has
		// been attached.
		int scrollX = this.getScrollX();
		int scrollY = this.getScrollY();
		onScrollChanged(scrollX, scrollY, scrollX, scrollY);
	}
}
