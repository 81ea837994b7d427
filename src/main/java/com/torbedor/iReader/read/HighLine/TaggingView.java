/*
 * Wraps a plain string into lines no wider than a given pixel width and draws them top-down with
 * one paint. All wrapping runs in the constructor, which keeps the lines plus the widest line
 * width and total height in mWidth and mHeight; onMeasure reports exactly that size and onDraw
 * only replays the stored lines.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

import java.util.ArrayList;

/**
 * 划线批注页面Text显示和计算。
 * 
 */
@SuppressLint("ViewConstructor")
public class TaggingView extends View {
	private String text;
	private Paint textPaint;
	private ArrayList<String> lines;
	private Paint.FontMetricsInt fontMetrics;
	private int lineHeight;
	private int maxLineWidth;
	public int mWidth, mHeight;

	public TaggingView(final Context context, String text, int maxWidth) {
		super(context);
		if (!TextUtils.isEmpty(text)) {
			// The regex matches a literal backslash followed by n, so escaped line breaks become
			// spaces instead of new lines.
			this.text = text.replaceAll("\\\\n", " ");
		}
		maxLineWidth = maxWidth;

		layoutText(context);
	}

	public int getTriangleHeight() {
		return mHeight;
	}

	/**
	 * 自动换行
	 */
	private void layoutText(Context context) {
		if (TextUtils.isEmpty(text)) {
			return;
		}

		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.color_common_text_secondary));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_medium));

		int cnt = new StringBuilder(text).length();
		float[] arrayOfWidth = new float[cnt];
		textPaint.getTextWidths(text, arrayOfWidth);

		fontMetrics = textPaint.getFontMetricsInt();
		// Line height uses the font's full top-to-bottom extent rather than ascent to descent.
		lineHeight = (fontMetrics.bottom - fontMetrics.top);

		lines = new ArrayList<String>();
		StringBuilder oneLine = new StringBuilder();
		float sumWidth = 0.0f;
		for (int i = 0; i != cnt; ++i) {
			boolean newLine = false;
			// A character that would overflow a non-empty line is retried on the next pass through
			// --i; with width 100 and 40 px characters, two fit per line. A single character wider
			// than the limit still gets a line of its own.
			if (sumWidth + arrayOfWidth[i] > maxLineWidth && oneLine.length() > 0) {
				--i;
				newLine = true;
			} else {
				oneLine.append(text.charAt(i));
				sumWidth += arrayOfWidth[i];
			}

			if (newLine) {
				String lineContent = oneLine.toString();
				lines.add(lineContent);
				oneLine.setLength(0);
				sumWidth = 0.0f;
			}

			// Runs after every append, so the widest line is recorded before a flush resets
			// sumWidth.
			mWidth = sumWidth > mWidth ? (int) sumWidth : mWidth;
		}
		if (oneLine.length() > 0) {
			String lineContent = oneLine.toString();
			lines.add(lineContent);
		}

		int maxLine = lines == null ? 0 : lines.size();
		mHeight = maxLine * lineHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lines != null && !lines.isEmpty()) {
			int maxLine = lines == null ? 0 : lines.size();

			for (int line = 0, y = 0; line < maxLine; ++line, y += lineHeight) {
				String oneLine = lines.get(line);
				// fontMetrics.top is negative, so subtracting it puts the baseline low enough for
				// glyph tops to start at y.
				canvas.drawText(oneLine, 0.0f, y - fontMetrics.top, textPaint);
			}
		} else if (textPaint != null) {
			canvas.drawText(text, 0.0f, 0.0f, textPaint);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints and uses the wrapped size, which is zero by zero for
		// empty text.
		setMeasuredDimension(mWidth, mHeight);
	}

}
