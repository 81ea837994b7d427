/*
 * A TextView that switches between a collapsed limit of COLLAPSED_LINES lines and an expanded
 * limit of EXPANDED_LINES lines, and reports where an expand or collapse action label should go.
 * toggleExpanded and setCurrentMaxLines change currentMaxLines and then call setMaxLines, whose
 * override recomputes expanded from that field. TextAbsoluteLayout measures this view, asks
 * isTextOverflow and getActionPosition, and places its action child at the returned point.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ExpandableTextView extends TextView {
	public static int COLLAPSED_LINES = 3;
	public static int EXPANDED_LINES = 20;

	private Paint ellipsisPaint;
	private int ellipsisGap;
	private Paint actionPaint;
	private String expandText;
	private String collapseText;
	private int actionTextSize;
	private boolean expandEnabled = true;
	private int currentMaxLines = COLLAPSED_LINES;
	private boolean expanded = false;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attributeset) {
		ellipsisGap = Util.dipToPixel2(context, 5);
		actionTextSize = Util.dipToPixel2(context, 13);
		// currentMaxLines starts at COLLAPSED_LINES, so this call leaves expanded false.
		setMaxLines(currentMaxLines);
		ellipsisPaint = new Paint();
		ellipsisPaint.setAntiAlias(true);
		ellipsisPaint.setTextSize(actionTextSize);
		ellipsisPaint.setColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
		actionPaint = new Paint();
		actionPaint.setAntiAlias(true);
		actionPaint.setTextSize(actionTextSize);
		actionPaint.setColor(APP.getResources().getColor(R.color.color_common_text_accent));
		expandText = APP.getString(R.string.booklist_detail_deploy);
		collapseText = APP.getString(R.string.booklist_detail_up);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		// expanded comes from currentMaxLines, not from maxlines, so a direct call with 20 leaves
		// expanded false unless currentMaxLines is already 20.
		expanded = currentMaxLines == EXPANDED_LINES;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * @param actionEffectWith
	 *            展开收起区域的宽度
	 * @return 展开收起区域的x、y坐标
	 */
	public float[] getActionPosition(int actionEffectWith) {
		float positions[] = new float[2];
		int lines = getLineCount();
		// When collapsed, the position is based on the last visible line rather than the last
		// laid-out one.
		if (!expanded && lines > COLLAPSED_LINES) {
			lines = COLLAPSED_LINES;
		}
		Layout layout = getLayout();
		if (layout != null) {
			float maxLineWidth = layout.getLineRight(lines - 1);
			// If the space right of the last line is wider than the action, the action sits on
			// that line, raised by 1.5dp; otherwise it starts at x 0 on the next line. For
			// example, a width of 600 with the line ending at 450 leaves 150, which fits a
			// 120-wide action at x 450, while a line ending at 500 leaves only 100, so the action
			// moves down.
			if (getMeasuredWidth() - maxLineWidth > actionEffectWith) {
				positions[0] = maxLineWidth;
				positions[1] = layout.getLineTop(lines - 1) - Util.dipToPixel3(getContext(), 1.5f);
			} else {
				positions[0] = 0;
				positions[1] = layout.getLineTop(lines);
			}
		}
		// Returns {0, 0} when no layout exists yet.
		return positions;
	}

	public void setCurrentMaxLines(int linesvv) {
		currentMaxLines = linesvv;
		setMaxLines(currentMaxLines);
	}

	public boolean isExpandEnabled() {
		return expandEnabled;
	}

	public void setExpandEnabled(boolean expandEnabled) {
		this.expandEnabled = expandEnabled;
	}

	public void toggleExpanded() {
		// Any limit other than COLLAPSED_LINES collapses the text.
		if (currentMaxLines == COLLAPSED_LINES) {
			currentMaxLines = EXPANDED_LINES;
			setMaxLines(currentMaxLines);
		} else {
			currentMaxLines = COLLAPSED_LINES;
			setMaxLines(currentMaxLines);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		// Changes only the flag; the next setMaxLines call recomputes it from currentMaxLines.
		this.expanded = expanded;
	}

	/**
	 * 
	 * @return 返回true表示文字超出当前显示的行数,false没超出
	 */
	public boolean isTextOverflow() {
		// Needs a layout, so this must be called after measuring. It returns true when the last
		// laid-out line ends before the end of the text, for example 3 lines ending at offset 120
		// of a 300-character text.
		int lines = getLineCount();
		int textEnd = getLayout().getLineEnd(lines - 1);
		int sourceEnd = getText().toString().length();
		return textEnd < sourceEnd;
	}
}
