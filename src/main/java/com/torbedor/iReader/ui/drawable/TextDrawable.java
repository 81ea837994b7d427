/*
 * Lays out a string inside the drawable's bounds and draws it, with an optional icon painted
 * underneath. Setters for text, padding, size, spacing, line limits and paint clear layoutDirty.
 * setBounds or layoutContent then call rebuildLayout, which measures each character, wraps at the
 * content width up to maxLines, trims the last line for an ellipsis and stores the line segments
 * in a LayoutState. draw only replays those segments, so a layout computed elsewhere can be
 * injected with setLayout, setLineList or setLayoutData and drawn without measuring.
 */
package com.torbedor.iReader.ui.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字绘制Drawable
 */

public class TextDrawable extends BaseDrawable {

	public static final String SAMPLE_TEXT = "阅";
	public static final String REFERENCE_CHAR = "i";
	public static final String ELLIPSIS = "...";

	private static final int LINE_MODE_SINGLE = 1;
	private static final int LINE_MODE_MULTI = 2;

	private Paint.FontMetricsInt fontMetrics; // drawLine相关
	private Drawable icon;

	private int paddingTop;
	private int paddingBottom; // 底部额外留出的区域
	private int paddingLeft;
	private int paddingRight;
	/**
	 * Despite the name, true means the stored layout matches the current settings. False means the
	 * next setBounds or layoutContent must rebuild it.
	 */
	private boolean layoutDirty = false; // 记录是否重新计算过Layout
	/**
	 * Baseline of the first line: the content top plus the font ascent.
	 */
	private int firstLineY;

	private int measuredWidth; // 最后一行内容的宽度：X
	private int measuredHeight; // 最后一行内容的底部高度：Y

	private int maxLines = Integer.MAX_VALUE; // 最大行数
	private int maxHeight = Integer.MAX_VALUE; // 最大高度
	private int breakMode = LINE_MODE_MULTI; // 默认多行显示
	private int lineOffset = 0;
	/**
	 * The gap added between lines is (int)(extra * multiplier), so 4 and 1.5 give 6 px, and the
	 * defaults give 1 px.
	 */
	private int lineSpacingExtra = 1; // 行间距
	private float lineSpacingMultiplier = 1; // 行间距比例
	private boolean ellipsize = true;

	private int lineHeight;
	private int ascent;
	private ColorStateList textColors;
	private int currentColor;
	private String text = "";
	protected Paint textPaint;
	/**
	 * The bounds shrunk by the four paddings. All line positions are measured against this rect.
	 */
	private Rect contentBounds; // 绘制文字的区域，

	/**
	 * Measured on the first ellipsized line and then reused.
	 */
	private float ellipsisWidth;
	/**
	 * Tracks how far into the text the layout reached; it is updated while lines are built.
	 */
	private int lastIndex = 0;

	private LayoutState layout;

	public TextDrawable(View view) {
		super(view);
		init();
	}

	/**
	 * 完成几个关键数据结构的初始化
	 */
	private void init() {
		contentBounds = new Rect();
		layout = new LayoutState();

		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
		}
	}

	@Override
	public void setBounds(final Rect bounds) {
		super.setBounds(bounds);
		if (icon != null) {
			icon.setBounds(bounds);
		}

		// contentBounds must be updated before layoutContent, because line breaking reads its
		// width and top.
		contentBounds.set(bounds.left + paddingLeft, bounds.top + paddingTop, bounds.right - paddingRight, bounds.bottom - paddingBottom);

		// Drawable.setBounds calls onBoundsChange only when the bounds differ, and that clears
		// layoutDirty, so new bounds always rebuild. Equal bounds rebuild only if a setter cleared
		// the flag.
		if (!layoutDirty) {
			layoutContent(bounds);
		}
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if (this.icon != null) {
			this.icon.setBounds(left, top, right, bottom);
		}

		contentBounds.set(paddingLeft + left, paddingTop + top, right - paddingRight, bottom - paddingBottom);

		if (!layoutDirty) {
			layoutContent(this.getBounds());
		}
	}

	/**
	 * Does the same bookkeeping as setBounds but never calls layoutContent, so the stored layout
	 * is kept until something rebuilds it.
	 */
	public void setLayoutBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if (this.icon != null) {
			this.icon.setBounds(left, top, right, bottom);
		}

		contentBounds.set(paddingLeft + left, paddingTop + top, right - paddingRight, bottom - paddingBottom);
	}

	@Override
	public int getHeight() {
		// Height and width add the padding back to the measured text size.
		return layout.layoutHeight + paddingTop + paddingBottom;
	}

	@Override
	public int getWidth() {
		return layout.layoutWidth + paddingLeft + paddingRight;
	}

	public int getLayoutWidth() {
		return layout.layoutWidth;
	}

	public int getLayoutHeight() {
		return layout.layoutHeight;
	}

	public void setBreakMode(final int breakMode) {
		this.breakMode = breakMode;
	}

	public int getBreakMode() {
		return this.breakMode;
	}

	public void setShadow(float radius, float dx, float dy, int color) {
		textPaint.setShadowLayer(radius, dx, dy, color);
		invalidateSelf();
	}

	/**
	 * Ignored without a host view, since the resources come from it.
	 */
	public void setIconRes(int iconRes) {
		View view = (View) getCallback();
		if (view != null) {
			this.icon = view.getResources().getDrawable(iconRes);
			invalidateSelf();
		}
	}

	/**
	 * A null icon is ignored, so this cannot remove an icon.
	 */
	public void setIcon(Drawable icon) {
		if (icon != null) {
			this.icon = icon;
			invalidateSelf();
		}
	}

	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * Null becomes the empty string. The layout is flagged only when the text actually changes,
	 * and no redraw is requested here.
	 */
	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		if (this.text == null) {
			this.text = "";
		}
		if (!this.text.equals(text)) {
			this.text = text;
			layoutDirty = false;
		}
	}

	/**
	 * Marks the layout stale, so the next setBounds or layoutContent rebuilds it.
	 */
	public void invalidateLayout() {
		layoutDirty = false;
	}

	/**
	 * Marks the layout current, so layoutContent and setBounds skip rebuilding.
	 */
	public void validateLayout() {
		layoutDirty = true;
	}

	public void setEllipsize(final boolean ellipsize) {
		if (this.ellipsize != ellipsize) {
			this.ellipsize = ellipsize;
			layoutDirty = false;
		}
	}

	public int getFirstLineY() {
		return this.firstLineY;
	}

	public void setPaddingLeft(final int paddingLeft) {
		if (this.paddingLeft != paddingLeft) {
			this.paddingLeft = paddingLeft;
			layoutDirty = false;
		}
	}

	/**
	 * Leaves layoutDirty as it is; the new value reaches contentBounds on the next setBounds.
	 */
	public void setPaddingRight(final int paddingRight) {
		if (this.paddingRight != paddingRight) {
			this.paddingRight = paddingRight;
		}
	}

	public void setPaddingTop(final int paddingTop) {
		if (this.paddingTop != paddingTop) {
			this.paddingTop = paddingTop;
			layoutDirty = false;
		}
	}

	public void setPaddingBottom(final int paddingBottom) {
		if (this.paddingBottom != paddingBottom) {
			this.paddingBottom = paddingBottom;
			layoutDirty = false;
		}
	}

	public int getPaddingLeft() {
		return this.paddingLeft;
	}

	public int getPaddingTop() {
		return this.paddingTop;
	}

	public int getPaddingRight() {
		return this.paddingRight;
	}

	public int getPaddingBottom() {
		return this.paddingBottom;
	}

	public void setPadding(final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {

		// Any single difference replaces all four values and flags the layout.
		if (this.paddingLeft != paddingLeft | this.paddingTop != paddingTop | this.paddingRight != paddingRight | this.paddingBottom != paddingBottom) {
			this.paddingLeft = paddingLeft;
			this.paddingTop = paddingTop;
			this.paddingRight = paddingRight;
			this.paddingBottom = paddingBottom;
			layoutDirty = false;
		}
	}

	public void setPaddingAll(final int padding) {

		if (this.paddingLeft != padding | this.paddingTop != padding | this.paddingRight != padding | this.paddingBottom != padding) {
			this.paddingLeft = padding;
			this.paddingTop = padding;
			this.paddingRight = padding;
			this.paddingBottom = padding;
			layoutDirty = false;
		}
	}

	public void setLineSpacing(final int lineSpacingExtra, final float lineSpacingMultiplier) {
		if (this.lineSpacingExtra != lineSpacingExtra || this.lineSpacingMultiplier != lineSpacingMultiplier) {
			this.lineSpacingExtra = lineSpacingExtra;
			this.lineSpacingMultiplier = lineSpacingMultiplier;
			layoutDirty = false;
		}
	}

	public void setLineSpacingExtra(final int lineSpacingExtra) {
		if (this.lineSpacingExtra != lineSpacingExtra) {
			this.lineSpacingExtra = lineSpacingExtra;
			layoutDirty = false;
		}
	}

	/**
	 * Copies into textPaint, which is the paint used for text here, rather than into the base
	 * class paint.
	 */
	@Override
	public void setPaint(final Paint paint) {
		if (textPaint != paint) {
			textPaint.set(paint);
			layoutDirty = false;
		}
	}

	public void setMaxLines(final int maxLines) {
		if (this.maxLines != maxLines) {
			this.maxLines = maxLines;
			layoutDirty = false;
		}
	}

	public int getMaxLines() {
		return this.maxLines;
	}

	public void setMaxHeight(final int maxHeight) {
		if (this.maxHeight != maxHeight) {
			this.maxHeight = maxHeight;
			layoutDirty = false;
		}
	}

	public int getMaxHeight() {
		return this.maxHeight;
	}

	public int getLineOffset() {
		return lineOffset;
	}

	/**
	 * ellipsis也是需要考虑这些的，唉
	 */
	public void setTextAlign(Paint.Align align) {
		if (textPaint.getTextAlign() != align) {
			textPaint.setTextAlign(align);
			layoutDirty = false;
		}
	}

	@Override
	public float getTextSize() {
		return this.textPaint.getTextSize();
	}

	/**
	 * Uses the same unit conversion as the base class, applied to textPaint. Instead of relaying
	 * out at once, it only flags the layout.
	 */
	@Override
	public void setTextSize(int type, float size) {
		View view = (View) getCallback();
		if (view != null) {
			Context context = view.getContext();
			Resources resources;
			if (context == null) {
				resources = Resources.getSystem();
			} else {
				resources = context.getResources();
			}
			DisplayMetrics metrics = resources.getDisplayMetrics();
			float s = TypedValue.applyDimension(type, size, metrics);
			if (s != this.textPaint.getTextSize()) {
				this.textPaint.setTextSize(s);
				layoutDirty = false;
			}
		}
	}

	@Override
	public void setTextSizeSp(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setTextSizeDip(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setTextColor(@ColorInt final int textColor) {
		// A single color is wrapped in a ColorStateList, so state lookups work the same way for
		// both setters.
		this.textColors = ColorStateList.valueOf(textColor);
		updateTextColor();
	}

	public void setTextColor(final ColorStateList textColors) {
		if (textColors != null) {
			this.textColors = textColors;
			updateTextColor();
		} else {
			throw new NullPointerException();
		}
	}

	public int getTextStyle() {
		Typeface typeface = textPaint.getTypeface();
		return typeface != null ? typeface.getStyle() : 0;
	}

	/**
	 * 设置文字样式
	 */
	public void setTypeface(Typeface typeface) {
		if (textPaint.getTypeface() != typeface) {
			textPaint.setTypeface(typeface);
			layoutDirty = false;
			invalidateSelf();
		}
	}

	public List<LineIndex> getLineList() {
		return layout.lines;
	}

	/**
	 * 缓存计算布局缓存到drawable
	 *
	 * @param lineList 具体参见{@link LineIndex class}
	 */
	public void setLineList(List<LineIndex> lineList) {
		// Replaces only the line list; the sizes and ellipsis data in the layout stay as they
		// were.
		layout.lines.clear();
		if (lineList != null && lineList.size() > 0) {
			layout.lines.addAll(lineList);
		}
	}

	public void setLayout(LayoutState layoutState) {
		layout.copyFrom(layoutState);
	}

	public void setLayoutSize(int layoutWidth, int layoutHeight) {
		layout.layoutWidth = layoutWidth;
		layout.layoutHeight = layoutHeight;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Picks the color for the host view's drawable state, defaulting to 0, and redraws only when
	 * it differs from the last color. textColors must be set before this runs with a view
	 * attached, and setState calls it on every state change.
	 */
	public void updateTextColor() {
		boolean release = false;
		View view = (View) getCallback();
		if (view != null) {
			int newColor = this.textColors.getColorForState(view.getDrawableState(), 0);
			if (newColor != currentColor) {
				currentColor = newColor;
				release = true;
			}
			textPaint.setColor(currentColor);
			if (release) {
				invalidateSelf();
			}
		}
	}

	/**
	 * 获取文字的总宽度
	 * 
	 * @return
	 */
	public int getTextWidth() {
		// Width of the whole text on one line, ignoring wrapping and padding.
		return (TextUtils.isEmpty(this.text) ? 0 : (int) this.textPaint.measureText(this.text));
	}

	/**
	 * 获取文字的真实高度
	 * 
	 * @return
	 */
	public int getTextHeight() {
		// The full font line height (bottom minus top), which does not depend on the text content.
		Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
		return fontMetricsInt.bottom - fontMetricsInt.top;
	}

	/**
	 * 该点在绘制区域内，即：不包括图片、padding的区域
	 */
	public boolean containsInContent(int x, int y) {
		return contentBounds.contains(x, y);
	}

	/**
	 * 该区域在绘制区域内，即：不包括图片、padding的区域
	 */
	public boolean containsRectInContent(int left, int top, int right, int bottom) {
		return contentBounds.contains(left, top, right, bottom);
	}

	public boolean containsInBounds(int x, int y) {
		return getBounds().contains(x, y);
	}

	public boolean containsRectInBounds(int left, int top, int right, int bottom) {
		return getBounds().contains(left, top, right, bottom);
	}

	public Rect getContentBounds() {
		return contentBounds;
	}

	public String getText() {
		return text;
	}

	@Override
	public void setAlpha(int alpha) {
		this.textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.textPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public boolean setState(final int[] stateSet) {
		// The returned flag is Drawable's own result; icon and text color changes do not affect
		// it.
		boolean result = super.setState(stateSet);

		if (this.icon != null) {
			this.icon.setState(stateSet);
		}

		updateTextColor();
		return result;
	}

	@Override
	protected void onBoundsChange(final Rect bounds) {
		super.onBoundsChange(bounds);
		layoutDirty = false;
	}

	@Override
	public void layoutContent(final Rect bounds) {
		View view = (View) getCallback();

		if (view != null) {
			if (!TextUtils.isEmpty(text) && !layoutDirty) {
				rebuildLayout();// 重新计算布局
			}
		}
	}

	private void updateFontMetrics() {
		fontMetrics = textPaint.getFontMetricsInt();
		// With a top of -30 and a bottom of 8, lineHeight is 38 and ascent is 30.
		lineHeight = fontMetrics.bottom - fontMetrics.top;
		ascent = Math.abs(fontMetrics.top);
	}

	/**
	 * 返回每行的高度
	 * 
	 * @return lineHeight
	 */
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * 还原各个状态
	 */
	public void resetLayout() {
		lineOffset = 0;
		lastIndex = 0;
		layout.clear();
	}
	/**
	 * 用于计算绘制各文字点的位置
	 */
	public void rebuildLayout() {

		// 初始化布局
		resetLayout();

		// Empty text leaves the cleared layout and zero sizes, and layoutDirty stays false.
		if (TextUtils.isEmpty(text)) {
			measuredWidth = measuredHeight = 0;
		} else {
			updateFontMetrics();

			computeLines(); // 缓存计算布局缓存到drawable

			// Records that the layout now matches the settings, so repeated setBounds calls skip
			// measuring.
			layoutDirty = true;
		}

	}

	// 省略号之前最后一行文字占用的宽度
	private int lastLineRemain;

	/**
	 * 计算文字segment
	 */
	private void computeLines() {

		// 1-based number of the line being filled; the loop stops once it passes maxLines.
		int textLineIndex = 1;
		int lastLineX; // 当前行左X坐标
		int lastLineY; // 当前行基线Y
		int lastLineWidth = 0; // 最后一行占满时的宽度

		int textMaxWidth = 0; // 绘制文字区域的最大宽度

		int charCounter = 0; // textCountInLine
		int charCount = 0;
		// charWidth sums the widths of the current line's characters, and int += float truncates
		// each running total.
		int charWidth = 0; // 计算的文字总宽度

		boolean visible = true; // 下一行是否还在maxLines范围内
		boolean ellipsized = false;

		int lineSpacing = (int) (lineSpacingExtra * lineSpacingMultiplier); // 额外的间距

		// charWidths holds 500 entries, so only the first 500 characters are laid out and drawn.
		charCount = Math.min(text.length(), charWidths.length);

		List<LineIndex> segments = new ArrayList<LineIndex>();

		textMaxWidth = contentBounds.width();

		lastLineWidth = contentBounds.width();
		// Adding the ascent puts the tops of the first line's glyphs at the content top.
		lastLineY = firstLineY = contentBounds.top + ascent;

		int testWidth = (int) textPaint.measureText(REFERENCE_CHAR.toCharArray(), 0, 1);
		// Each line's x is the drawText anchor for the paint's alignment: the left edge, the
		// center or the right edge.
		lastLineX = getLeftAnchorX();

		int segmentStart = 0;

		// 获取总共的文字宽度信息
		textPaint.getTextWidths(text, 0, charCount, charWidths);

		// 逐个文字遍历计算，不断在最后一个字符处设置
		for (int index = 0; index < charCount && textLineIndex <= maxLines; index++) {
			charWidth += charWidths[index];
			// The current character does not fit, so the line ends before it.
			if (charWidth > textMaxWidth) {
				// 最后一行需要显示省略号
				if (ellipsize && textLineIndex == maxLines) {

					// Width of the line without the character that overflowed.
					int widthInLine = (int) (charWidth - charWidths[index]);

					if (ellipsisWidth == 0) {
						ellipsisWidth = textPaint.measureText(ELLIPSIS);
					}

					// With right alignment, the text ends where the ellipsis begins, so the
					// ellipsis's right edge meets the content edge.
					if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
						lastLineX = (int) (contentBounds.right - ellipsisWidth);
					}

					int lastWidth = 0;

					int counts = 0;
					// Drops at most three characters from the line end, and never index 0.
					// Example: width 100, 12 px characters and a 25 px ellipsis. The 9th character
					// overflows at 108. Dropping three characters (36 px) keeps 5, so
					// lastLineRemain is 60, lastIndex is 4 and the ellipsis draws at left + 60.
					for (int charIndex = index - 1; charIndex > Math.max(0, index - 4); charIndex--) {

						// 重新计算本行的占用宽度
						widthInLine -= charWidths[charIndex];
						lastWidth += charWidths[charIndex];

						counts++;

						// 保证ellispsis位置在允许范围内
						if (lastWidth >= ellipsisWidth) {
							break;
						}
					}

					// The last line ends before the dropped chars: the first run wide enough for
					// the ellipsis, or every char scanned when none is.
					segments.add(new LineIndex(segmentStart, charCounter - counts, lastLineX, lastLineY));
					lastLineRemain = widthInLine;

					// 记录最后一个显示的文字位置
					lastIndex = index - 1 - counts;

					charCounter = 0; // textCountInLine
					charWidth = (int) charWidths[index]; // textWidth

					// The line number now exceeds maxLines, which ends the loop. charCounter is 0,
					// so no tail segment follows.
					textLineIndex += 1;

					lastLineWidth = textMaxWidth;

					ellipsized = true;

				} else {

					segments.add(new LineIndex(segmentStart, charCounter, lastLineX, lastLineY));
					lastIndex = index - 1;

					textLineIndex += 1;

					// Inside the loop index < charCount always holds, so this turns false only
					// when the new line number passes maxLines.
					visible = index < charCount && textLineIndex <= maxLines;
					// 记录下自己加1后的位置
					if (visible) {
						lastLineY += lineHeight + lineSpacing;
					}

					// The overflowing character becomes the first of the new line, unless that
					// line is past maxLines.
					charCounter = visible ? 1 : 0;
					charWidth = (int) charWidths[index];

					segmentStart = index;

					lastLineWidth = textMaxWidth;
				}

				continue;

			} else if (charWidth == textMaxWidth) {

				// An exact fit keeps the current character on this line.
				charCounter += 1;

				// 判断是否超出maxLines范围
				if (ellipsize && textLineIndex == maxLines && index < charCount - 1) {

					if (ellipsisWidth == 0) {
						ellipsisWidth = textPaint.measureText(ELLIPSIS);
					}

					if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
						lastLineX = (int) (contentBounds.right - ellipsisWidth);
					}

					int lastWidth = 0;

					// 找到最后一个位置，插入"..."
					int counts = 0;
					// Starts at the current character because it was kept. It drops up to three
					// characters, and adds the line only once the dropped width covers the
					// ellipsis.
					for (int charIndex = index; charIndex > Math.max(0, index - 3); charIndex--) {

						// 重新计算本行的占用宽度
						charWidth -= charWidths[charIndex];
						lastWidth += charWidths[charIndex];

						counts++;

						// 保证ellispsis位置在允许范围内
						if (lastWidth >= ellipsisWidth) {
							segments.add(new LineIndex(segmentStart, charCounter - counts, lastLineX, lastLineY));
							lastLineRemain = charWidth;

							// 记录最后一个显示的文字位置
							lastIndex = index - counts;
							break;
						}
					}

					textLineIndex += 1;

					ellipsized = true;

				} else {

					segments.add(new LineIndex(segmentStart, charCounter, lastLineX, lastLineY));

					textLineIndex += 1;

					// 添加下一位的位置
					segmentStart = index + 1;
					// The next line starts after the character that filled this one.
					visible = segmentStart < charCount && textLineIndex <= maxLines;

					if (visible) {
						lastLineY += lineHeight + lineSpacing;
					}

				}

				// The next line starts empty, so the width and the count restart at 0.
				charWidth = 0;
				charCounter = 0;
				lastLineWidth = textMaxWidth;

				continue;
			}

			charCounter += 1;
		}

		// 添加未插入的余位
		if (charCounter > 0) {
			// Adds the unfinished last line and moves lastIndex forward by its character count.
			segments.add(new LineIndex(segmentStart, charCounter, lastLineX, lastLineY));
			lastIndex += charCounter;
		} else {
			// No open line remains, so the width is taken as the full content width.
			charWidth = lastLineWidth;
		}

		// The last baseline plus the descent. With ascent 30, bottom 8, spacing 1 and three lines,
		// the baselines are 30, 69 and 108, and the height is 116 (content top 0).
		int layoutHeight = lastLineY + fontMetrics.bottom - contentBounds.top;
		// This is the final charWidth: the open last line's width, or the full content width when
		// no line is open.
		int layoutWidth = charWidth;

		// Computed on every layout, but draw uses it only when the last line was ellipsized.
		int ellipsisX = getRightAnchorX();

		measuredWidth = charWidth;
		// measuredHeight adds only the bottom padding to the layout height.
		measuredHeight = getPaddingBottom() + layoutHeight;

		setLayoutData(segments, layoutWidth, layoutHeight, ellipsisX, ellipsized);
	}

	/**
	 * drawText anchors at x according to the paint's alignment, so the line origin is the matching
	 * content edge or the center.
	 */
	private int getLeftAnchorX() {
		int x;
		Paint.Align align = textPaint.getTextAlign();
		switch (align) {
		case RIGHT:
			x = contentBounds.right;
			break;
		case CENTER:
			x = contentBounds.centerX();
			break;
		default:
			x = contentBounds.left;
			break;
		}
		return x;
	}

	/**
	 * Ellipsis x: flush with the content's right edge when right-aligned. Otherwise it sits just
	 * after the kept text on the last line, lastLineRemain from the left.
	 */
	private int getRightAnchorX() {
		int x;
		Paint.Align align = textPaint.getTextAlign();
		switch (align) {
		case RIGHT:
			x = contentBounds.right;
			break;
		default:
			x = contentBounds.left + lastLineRemain;
			break;
		}
		return x;
	}

	/**
	 * One buffer shared by every TextDrawable and refilled by getTextWidths on each layout.
	 */
	private static float[] charWidths = new float[500];

	@Override
	public void draw(@NonNull Canvas canvas) {

		// 画icon
		if (this.icon != null) {
			// The icon is drawn first, so the text sits on top of it.
			this.icon.draw(canvas);
		}

		if (!TextUtils.isEmpty(text)) {
			// 画文字（顶部基线对齐：留出顶部空间）
			char[] chars = text.toCharArray();
			LineIndex segment = null;

			int count = layout.lines.size();
			for (int index = 0; index < count; index++) {
				segment = layout.lines.get(index);
				try {
					// A segment whose range does not fit the current text throws from drawText.
					// The exception is printed and the remaining lines still draw.
					canvas.drawText(chars, segment.textIndex, segment.textCount, segment.startX, segment.baseLineY, textPaint);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				// The ellipsis follows only the last stored line, on its baseline.
				if (layout.ellipsized && index == count - 1) {

					// 拼接最后的省略号
					canvas.drawText(ELLIPSIS, layout.ellipsisX, segment.baseLineY, textPaint);
				}
			}
		}
	}

	@Override
	public void invalidateSelf() {
		// Redrawing also invalidates the icon.
		super.invalidateSelf();
		if (this.icon != null) {
			this.icon.invalidateSelf();
		}
	}

	public LayoutState getLayout() {
		return layout;
	}

	/**
	 * 文字布局的计算结果
	 *
	 */
	public static class LayoutState {

		/**
		 * Set by computeLines: the final line's width, and the height from the content top to the
		 * last descent.
		 */
		public int layoutWidth;
		public int layoutHeight;

		/**
		 * The x where draw places the ellipsis.
		 */
		public int ellipsisX;

		public List<LineIndex> lines = new ArrayList<LineIndex>();

		public boolean ellipsized = false;

		public void clear() {
			lines.clear();
			ellipsized = false;
			ellipsisX = 0;
			layoutWidth = 0;
			layoutHeight = 0;
		}

		public void copyFrom(LayoutState layoutState) {

			// A null source, or one without lines, empties this state instead of copying sizes.
			if (layoutState == null || layoutState.lines == null || layoutState.lines.size() == 0) {
				clear();
			} else {
				this.lines.clear();
				// Copies the list contents; the LineIndex objects themselves are shared with the
				// source.
				this.lines.addAll(layoutState.lines);
				layoutWidth = layoutState.layoutWidth;
				layoutHeight = layoutState.layoutHeight;
				ellipsisX = layoutState.ellipsisX;
				ellipsized = layoutState.ellipsized;

			}
		}
	}

	/**
	 * 主要是用于存储文字与其起始位置的关系
	 *
	 */
	public static class LineIndex {
		/**
		 * Start offset into the text's chars. Together with textCount it forms the range passed to
		 * drawText.
		 */
		int textIndex; // 文字起始index

		int textCount; // 文字个数
		/**
		 * Anchor x for drawText, interpreted by the paint's alignment.
		 */
		int startX; // x起始位置，应该是一个范围

		/**
		 * Baseline y in canvas coordinates, already including line height and spacing.
		 */
		int baseLineY; // y基准线

		public LineIndex(int textIndex, int textCount, int startX, int baseLineY) {
			super();
			this.textIndex = textIndex;
			this.textCount = textCount;
			this.startX = startX;
			this.baseLineY = baseLineY;
		}

		@Override
		public String toString() {
			return "LineIndex{" + "textIndex=" + textIndex + ", textCount=" + textCount + ", startX=" + startX + ", baseLineY=" + baseLineY + '}';
		}
	}

	/**
	 * 将计算后的layout数值写入drawable
	 * @param lineList contain linehInfo
	 * @param layoutWidth layoutWidth
	 * @param layoutHeight layoutHeight
	 *@param ellipsisX ellipsisX
	 * @param ellipsized ellipsized
	 */
	public void setLayoutData(List<LineIndex> lineList, int layoutWidth, int layoutHeight, int ellipsisX, boolean ellipsized) {
		// Replaces the whole layout: the lines, the sizes and the ellipsis data.
		layout.clear();
		if (lineList != null && lineList.size() > 0) {
			layout.lines.addAll(lineList);
		}
		layout.layoutWidth = layoutWidth;
		layout.layoutHeight = layoutHeight;
		layout.ellipsisX = ellipsisX;
		layout.ellipsized = ellipsized;
	}
}
