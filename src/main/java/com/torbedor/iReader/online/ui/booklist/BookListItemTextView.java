/*
 * Draws a book-list row in five stacked lines by itself: the title with right-aligned text, the
 * author with a coloured tag box, the description, the details, and a bottom row with the collect
 * and like icons beside their counts. setBookInfo stores the strings and clears textsPrepared. The
 * next onDraw then truncates the strings in place, once, to fit the view width, and paints each
 * line at a baseline built by adding up the earlier lines' heights. onMeasure uses the same height
 * sums, so the measured height fits the five lines that are drawn.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class BookListItemTextView extends TextView
{

	private TextPaint textPaint;

	private String title = "";
	private String author = "";
	private String description = "";
	private String details = "";
	private String rightText = "";
	private String tagText = "";
	private String countText = "";
	private String likeCountText = "";

	/**
	 * Field initializers run after the TextView constructor, so getContext() already returns the
	 * view's context here.
	 */
	private int lineSpacing = Util.dipToPixel(getContext(), 6);
	private int titleGap = Util.dipToPixel(getContext(), 10);

	private int titleTextSize = Util.sp2px(getContext(), 15);
	private int authorTextSize = Util.sp2px(getContext(), 14);
	private int rightTextSize = Util.sp2px(getContext(), 13.5f);
	private int tagTextSize = Util.sp2px(getContext(), 12);
	private int tagPaddingTop = Util.dipToPixel(getContext(), 2);

	private int iconGap = Util.dipToPixel(getContext(), 5);

	private int tagPadding = Util.dipToPixel(getContext(), 10);
	private int likeOffset = Util.dipToPixel(getContext(), 15);

	private int tagBoxHeight = Util.dipToPixel(getContext(), 16);

	private int likeGap = Util.dipToPixel(getContext(), 20);

	private Paint tagPaint;

	/**
	 * False until onDraw has ellipsized the current strings; setBookInfo sets it back to false.
	 */
	private boolean textsPrepared = false;

	/**
	 * These rects are reused on every draw to hold text bounds, instead of being allocated each
	 * time.
	 */
	private Rect rightBounds;
	private Rect titleBounds;
	private Rect tagBounds;
	private Rect countBounds;

	private Bitmap collectIcon;
	private Bitmap likeIcon;

	public BookListItemTextView(Context context)
	{
		super(context);
		initPaints();
	}

	public BookListItemTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaints();
	}

	public BookListItemTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		textPaint.setTextSize(Util.sp2px(getContext(), 14));
		// ascent is negative, so this value is minus the line height. Later code subtracts such
		// values to move downward.
		float countTextHeight = -textPaint.descent() + textPaint.ascent();
		textPaint.setTextSize(Util.sp2px(getContext(), 15));
		float titleTextHeight = -textPaint.descent() + textPaint.ascent();
		// One 15sp title line plus four 14sp lines, plus four gaps. If the lines are 20px and 18px
		// with 6px spacing, the height is |−20 − 72| + 24 = 116px.
		float height = titleTextHeight + countTextHeight * 4;
		height = Math.abs(height) + lineSpacing * 4;
		// The width is taken from the spec whatever its mode, and the height ignores the height
		// spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) height);

	}

	public void setBookInfo(String title, String author, String description, String details, String rightText,
			String tagText, String countText, String likeCountText)
	{
		// This makes the next onDraw ellipsize the new strings against the current width.
		this.textsPrepared = false;
		this.title = title;
		this.author = author;
		this.description = description;
		this.details = details;
		this.rightText = rightText;
		this.tagText = tagText;
		this.countText = countText;
		this.likeCountText = likeCountText;

		// postInvalidate only requests a redraw, and it can be called from any thread.
		this.postInvalidate();
	}

	private void initPaints()
	{
		textPaint = this.getPaint();
		tagPaint = new Paint();

		collectIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_sc_icon);
		likeIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_zan_icon);

		rightBounds = new Rect();
		titleBounds = new Rect();
		tagBounds = new Rect();
		countBounds = new Rect();

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The strings must be truncated before anything is drawn, because the bounds measured
		// below come from the truncated text.
		ellipsizeTexts();

		textPaint.setTextSize(titleTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_primary));
		textPaint.setFakeBoldText(true);
		canvas.drawText(title, this.getPaddingLeft(), this.getPaddingTop() - textPaint.ascent(), textPaint);

		float titleTextHeight = -textPaint.descent() + textPaint.ascent();
		textPaint.setTextSize(rightTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
		textPaint.setFakeBoldText(false);
		textPaint.getTextBounds(rightText, 0, rightText.length(), rightBounds);

		// Right-aligns the text by starting it one text width left of the view's right edge, plus
		// the left padding.
		canvas.drawText(rightText, this.getPaddingLeft() + this.getWidth() - rightBounds.width(), this.getPaddingTop()
				- textPaint.ascent(), textPaint);

		textPaint.setTextSize(authorTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_primary));
		// titleBounds actually receives the author bounds; the tag box is placed right after the
		// author text using that width.
		textPaint.getTextBounds(author, 0, author.length(), titleBounds);
		canvas.drawText(author, this.getPaddingLeft(), this.getPaddingTop() - titleTextHeight - textPaint.ascent()
				+ lineSpacing, textPaint);

		float countTextHeight = -textPaint.descent() + textPaint.ascent();
		textPaint.setTextSize(tagTextSize);
		textPaint.setColor(getResources().getColor(R.color.white));
		textPaint.getTextBounds(tagText, 0, tagText.length(), tagBounds);

		// draw tagTextBackground
		tagPaint.setColor(getResources().getColor(R.color.color_common_text_accent));

		// The tag box begins titleGap past the author and is tagPadding wider than the tag text.
		// Its top sits tagPaddingTop above the second line and its bottom sits tagBoxHeight below
		// it. The tag text drawn next is inset by iconGap.
		canvas.drawRect(this.getPaddingLeft() + titleBounds.width() + titleGap, this.getPaddingTop() - titleTextHeight
				+ lineSpacing - tagPaddingTop, this.getPaddingLeft() + titleBounds.width() + titleGap
				+ tagBounds.width() + tagPadding, -titleTextHeight + this.getPaddingTop() + lineSpacing + tagBoxHeight,
				tagPaint);

		// draw tagText
		canvas.drawText(tagText, this.getPaddingLeft() + titleBounds.width() + titleGap + iconGap, this.getPaddingTop()
				- titleTextHeight - textPaint.ascent() + lineSpacing, textPaint);

		textPaint.setTextSize(authorTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
		// The third line's baseline stacks the title height, one author height, the ascent and two
		// gaps.
		canvas.drawText(description, this.getPaddingLeft(), this.getPaddingTop() - titleTextHeight - countTextHeight
				- textPaint.ascent() + lineSpacing * 2, textPaint);

		countTextHeight = -textPaint.descent() + textPaint.ascent();
		// The fourth line adds one more 14sp line height and one more gap.
		canvas.drawText(details, this.getPaddingLeft(), this.getPaddingTop() - titleTextHeight - countTextHeight
				- countTextHeight - textPaint.ascent() + lineSpacing * 3, textPaint);
		countTextHeight = -textPaint.descent() + textPaint.ascent();
		// The count text starts after the collect icon and a gap, on the fifth line.
		canvas.drawText(countText, this.getPaddingLeft() + collectIcon.getWidth() + iconGap, this.getPaddingTop()
				- titleTextHeight - countTextHeight - countTextHeight - countTextHeight - textPaint.ascent()
				+ lineSpacing * 4, textPaint);

		countTextHeight = -textPaint.descent() + textPaint.ascent();

		textPaint.getTextBounds(countText, 0, countText.length(), countBounds);
		// The collect icon is moved up by half of the line height plus half of its own height, so
		// that it centres on the fifth line.
		canvas.drawBitmap(collectIcon, this.getPaddingLeft(), this.getPaddingTop() - titleTextHeight - countTextHeight
				- countTextHeight - countTextHeight + lineSpacing * 4 - (countTextHeight + collectIcon.getHeight()) / 2,
				null);

		// The like count starts past both icons, the count text and likeGap.
		canvas.drawText(likeCountText, this.getPaddingLeft() + collectIcon.getWidth() + likeIcon.getWidth()
				+ countBounds.width() + likeGap, this.getPaddingTop() - titleTextHeight - countTextHeight
				- countTextHeight - countTextHeight - textPaint.ascent() + lineSpacing * 4, textPaint);

		countTextHeight = -textPaint.descent() + textPaint.ascent();
		// The like icon starts likeOffset after the count text, and is centred with the collect
		// icon's height.
		canvas.drawBitmap(likeIcon, this.getPaddingLeft() + collectIcon.getWidth() + countBounds.width() + likeOffset,
				this.getPaddingTop() - titleTextHeight - countTextHeight - countTextHeight - countTextHeight
						+ lineSpacing * 4 - (collectIcon.getHeight() + countTextHeight) / 2, null);

		// The TextView's own text, if any is set, is painted over the custom drawing.
		super.onDraw(canvas);

	}

	private void ellipsizeTexts()
	{
		// The stored strings are replaced with their truncated forms, so the flag keeps this work
		// to one pass per setBookInfo.
		if (!this.textsPrepared)
		{
			this.textsPrepared = true;
			description = ellipsize(14, description, this.getWidth());
			details = ellipsize(14, details, this.getWidth());

			textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));

			Rect rightBounds = new Rect();
			textPaint.getTextBounds(rightText, 0, rightText.length(), rightBounds);
			// Room is left for the right text, measured at 13.5sp as drawn, plus 3dp.
			title = ellipsize(15, title, this.getWidth() - rightBounds.width() - Util.dipToPixel(getContext(), 3));

			textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
			Rect tagBounds = new Rect();
			textPaint.getTextBounds(tagText, 0, tagText.length(), tagBounds);
			// Room is left for the tag, plus 20dp for its padding and gap.
			author = ellipsize(14, author, this.getWidth() - tagBounds.width() - Util.dipToPixel(getContext(), 20));
		}
	}

	// Cuts the text so that it plus "..." fits into the given width.
	private String ellipsize(float fontSize, String originText, int width)
	{
		// Sums the widths character by character up to the first overflow. It then drops
		// characters until the kept prefix plus "..." fits, and returns text that fits unchanged.
		textPaint.setTextSize(Util.sp2px(getContext(), fontSize));
		float[] widths = new float[originText.length()];
		textPaint.getTextWidths(originText, widths);

		final String ellipsisText = "...";
		float[] ellipsisTextWidths = new float[ellipsisText.length()];
		textPaint.getTextWidths(ellipsisText, ellipsisTextWidths);

		float ellipsisTextWidth = 0;
		for (float item : ellipsisTextWidths)
		{
			ellipsisTextWidth += item;
		}

		float sum = 0;

		boolean needEllipsize = false;

		int i = 0;
		for (; i < widths.length; ++i)
		{
			sum += widths[i];
			if (sum > width)
			{
				needEllipsize = true;
				// With 10px characters, a 12px "...", and a width of 100, the overflow comes at
				// i=10 with sum 110. The loop drops indexes 10, 9 and 8, which leaves sum 80 and
				// i=7, and 80+12 fits.
				while (i >= 0 && sum + ellipsisTextWidth > width)
				{
					sum -= widths[i];
					--i;
				}
				// i then points at the last kept character, so adding 1 turns it into the count: 8
				// in the example, which gives 8 characters plus "...".
				++i;
				break;
			}
		}

		if (needEllipsize)
		{
			originText = originText.substring(0, i) + ellipsisText;
		}

		return originText;
	}

}
