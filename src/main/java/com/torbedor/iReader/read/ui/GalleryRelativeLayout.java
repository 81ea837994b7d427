/*
 * Draws a "current / total" page indicator over its children when enabled: a rounded, translucent
 * black box at the bottom left with white text. Its sizes are converted from dp and sp when the
 * view is built. setPageCounts only stores the numbers and does not invalidate, so a change
 * appears on the next draw.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

public class GalleryRelativeLayout extends RelativeLayout {

	private int currentPage;
	private int totalPages;
	private Paint paint;
	private boolean showIndicator;
	
	/**
	 * Field initializers run after the super constructor returns, so getContext() is already
	 * available here.
	 */
	private int indicatorWidth = Util.dipToPixel(getContext(), 50);
	private int indicatorHeight = Util.dipToPixel(getContext(), 30);
	private int indicatorBottomMargin = Util.dipToPixel(getContext(), 20);
	private int indicatorPadding = Util.dipToPixel(getContext(), 10);
	private int indicatorTextSize = Util.sp2px(getContext(), 12.0F);
	
	public GalleryRelativeLayout(Context context) {
		super(context);
		initPaint();
	}
	
	public GalleryRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public GalleryRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	private void initPaint(){
		paint = new Paint();
	}
	
	public void setShowIndicator(boolean isShow){
		showIndicator = isShow;
	}
	
	public void setPageCounts(int currentPage, int totalPage){
		this.currentPage = currentPage;
		this.totalPages = totalPage;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the indicator on top of them.
		super.dispatchDraw(canvas);
		if(showIndicator){
			paint.setColor(0x55000000);		
			// The box runs from 10 dp to 50 dp horizontally and from height-30dp to height-10dp
			// vertically: 40 by 20 dp with 10 dp corners.
			canvas.drawRoundRect(new RectF(indicatorPadding, getHeight() - indicatorHeight, indicatorWidth, getHeight() - indicatorPadding), indicatorPadding, indicatorPadding, paint);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(getResources().getColor(R.color.white));
			textPaint.setTextSize(indicatorTextSize);
			String text = currentPage + " / " + totalPages;
			// Adds up the per-character widths to get the full text width.
			float[] textWidths = new float[text.length()];
			textPaint.getTextWidths(text, textWidths);
			float textLenth = 0;
			for(float l:textWidths){
				textLenth += l;
			}
			float textHeight = Math.abs(textPaint.ascent()) + textPaint.descent();
			// The x value centres the text at 30 dp, the box's horizontal middle (10+50)/2. The
			// baseline places the text's vertical centre at height-20dp, the box's middle.
			canvas.drawText(text, indicatorHeight - textLenth/2, getHeight() - indicatorBottomMargin - textHeight/2 + Math.abs(textPaint.ascent()), textPaint);
		}
	}
	
}
