/*
 * Rectangular variant of the download button. Unlike the rounded view, setState applies its label
 * and color as the TextView's own text and text color, so super.draw paints the label. draw then
 * adds a rectangular outline, a progress fill clipped to the finished fraction with the label
 * redrawn in white over it, and a translucent mask while pressed.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

public class UIDownloadStatuTextView extends TextView {

	public static final int FREE_DOWNLOAD_STATE = 10000;

	private int state;
	private String stateText;
	private double progress;
	private boolean inUse;
	private boolean pressed;

	private TextPaint textPaint;
	private Paint strokePaint;
	private SparseArray<String> stateLabels;
	private int stateColor;

	public UIDownloadStatuTextView(Context context) {
		super(context);
		initPaints();
	}

	public UIDownloadStatuTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public UIDownloadStatuTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Raw 3px stroke, not scaled by density.
		strokePaint.setStrokeWidth(3);

		Context context = getContext();
		stateLabels = new SparseArray<String>();
		stateLabels.put(4, context.getString(R.string.skin_list_use));
		stateLabels.put(2, context.getString(R.string.skin_list_resume));
		stateLabels.put(1, context.getString(R.string.skin_list_pause));
		stateLabels.put(6, context.getString(R.string.plugin_installed));
		stateLabels.put(7, context.getString(R.string.plugin_Update));
		stateLabels.put(5, context.getString(R.string.plugin_install));
		stateLabels.put(FREE_DOWNLOAD_STATE,context.getString(R.string.skin_list_free_download));
	}

	public void setStateLabel(final int state, final String str) {
		stateLabels.put(state, str);
	}

	/**
	 * 只有TextView上添加的属性经过此方法后才能生效
	 */
	public void setState(final int state, final double progress,
			boolean inuse) {

		this.inUse = inuse;
		Context context = getContext();
		Resources resources = context.getResources();
		// Reset on every call, so any setStateColor value is lost here.
		stateColor = resources.getColor(R.color.colorOther4);
		// State 6 sets the secondary color and falls through to its own label. States 1, 2, 4, 5
		// and 7 keep colorOther4. Any other state shows the free-download label in the accent
		// color.
		switch (state) {
		case 6:
			stateColor = resources.getColor(R.color.color_common_text_secondary);
		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
			stateText = stateLabels.get(state);
			break;
		default:
			stateText = stateLabels.get(FREE_DOWNLOAD_STATE);
			stateColor = resources.getColor(R.color.color_common_accent);
			break;
		}
		
		// Unlike the rounded view, in use overrides the label at any progress.
		if (this.inUse) { // 正在使用
		    stateText = context.getString(R.string.skin_list_useing);
	        stateColor = resources.getColor(R.color.color_common_text_secondary);
		}
		
		this.state = state;
		this.progress = progress;
		setGravity(Gravity.CENTER);
		setTextColor(stateColor);
		// A null or empty label skips setText, so the previous text stays on screen.
		if (!TextUtils.isEmpty(stateText)) {
			setText(stateText);
		}
		invalidate();
	}

	/**
	 * Lasts only until the next setState, and it triggers no redraw by itself.
	 */
	public void setStateColor(int color) {
	    stateColor = color;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		TextPaint mainPaint = getPaint();

		Rect clipBounds = canvas.getClipBounds();
		textPaint.setTextSize(mainPaint.getTextSize());
		strokePaint.setColor(stateColor);
		// Reset every frame because the fill and the pressed mask leave strokePaint in FILL style.
		strokePaint.setStyle(Paint.Style.STROKE);
		canvas.save();
		canvas.drawRect(clipBounds.left, clipBounds.top, clipBounds.right,
		        clipBounds.bottom, strokePaint);
		canvas.restore();

		// A fill is drawn only when progress is nonzero, the label is non-empty, and the state is
		// not 0, 4, 6 or 7.
		if (progress != 0 && !TextUtils.isEmpty(stateText)
				&& state != 4
				&& state != 6
				&& state != 7
				&& state != 0) {
			strokePaint.setStyle(Paint.Style.FILL);
			canvas.save();
			float maxWidth = clipBounds.width();
			// Example: left 0, width 200 and progress 0.5 put the right edge at 100.
			int progress_right = (int) (clipBounds.left + maxWidth * progress);
			canvas.clipRect(clipBounds.left, clipBounds.top, progress_right,
			        clipBounds.bottom);
			canvas.drawRect(clipBounds.left, clipBounds.top, progress_right,
			        clipBounds.bottom, strokePaint);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float baseline = clipBounds.top + (clipBounds.bottom - clipBounds.top)
					/ 2 - (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.top;
			// Inside the clip, the label is redrawn in white over the fill, so the text turns
			// white where the fill is.
			textPaint.setColor(0xffffffff);
			canvas.drawText(stateText, clipBounds.centerX(), baseline,
					textPaint);
			canvas.restore();
		}

		if (pressed) {
			// Black at alpha 30 of 255 over the whole bounds.
			strokePaint.setARGB(30, 0, 0, 0);
			strokePaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(clipBounds.left, clipBounds.top, clipBounds.right,
			        clipBounds.bottom, strokePaint);
		}

	}

	@Override
	public void setPressed(boolean p) {
		super.setPressed(p);
		// Stores the flag for draw and posts a redraw so the mask appears or disappears.
		pressed = p;
		postInvalidate();
	}

}
