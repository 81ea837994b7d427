/*
 * TextView that draws a pill-shaped download button for a theme. setState turns a state code, a
 * progress fraction and an in-use flag into a label and a color, and draw paints layers over the
 * normal TextView output. The draw steps share fields: updateTextPaint takes clipBounds each
 * frame, drawStrokeBorder shapes progressRect for the pressed mask, and drawStateText sets
 * textCenterX before drawUsingIcon reads it, so their order in draw matters. setState has to run
 * before the first draw, since several steps call mStateText.equals.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class UIDownloadRoundTextView extends TextView {

	/**
	 * Key of the download-now label; setState uses it for any state other than 1, 2, 4, 5, 6 and
	 * 7.
	 */
	public static final int FREE_DOWNLOAD_STATE = 10000;

	private int mState;
	private String mStateText;
	/**
	 * Read as a fraction of the width: 0.25 on bounds starting at 0 and 200px wide puts the fill's
	 * right edge at 50.
	 */
	private double mProgress;
	private boolean mInUse;
	/**
	 * Set by setPressed; draw reads it to add the translucent mask.
	 */
	private boolean pressed;

	/**
	 * drawStateText writes this each frame, and drawUsingIcon reads it afterwards to place the
	 * icon.
	 */
	private float textCenterX;
	private TextPaint textPaint;
	private Rect borderRect;
	private RectF progressRect;
	private Rect clipBounds; // 裁剪区域是当前TextView的大小
	private Paint strokePaint;
	private Bitmap usingIcon; // 正在使用中的图标
	private SparseArray<String> mStateLabels;
	private int stateColor;
	/**
	 * One dip in pixels, computed once for the class; it is the border stroke width and also
	 * insets progressRect.
	 */
	private static int strokeWidth = Util.dipToPixel(APP.getAppContext(), 1);
	/**
	 * Gap in pixels between the in-use icon and the label.
	 */
	private static int iconPadding = Util.dipToPixel(APP.getAppContext(), 8);
	public UIDownloadRoundTextView(Context context) {
		super(context);
		initPaints();
	}

	public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public UIDownloadRoundTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	@SuppressWarnings("deprecation")
	private void initPaints() {

		// 使用软件绘制
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		progressRect = new RectF();
		borderRect = new Rect();

		usingIcon = VolleyLoader.getInstance().get(APP.getAppContext(),R.drawable.using);
		Context context = getContext();
		// Maps state codes to labels; setStateLabel and setState can overwrite entries.
		mStateLabels = new SparseArray<String>();
		mStateLabels.put(4,
				context.getString(R.string.skin_list_use));
		mStateLabels.put(2,
				context.getString(R.string.theme_list_resume));
		mStateLabels.put(1,
				context.getString(R.string.skin_list_pause));
		mStateLabels.put(6,
				context.getString(R.string.plugin_installed));
		mStateLabels.put(7,
				context.getString(R.string.plugin_Update));
		mStateLabels.put(5,
				context.getString(R.string.plugin_install));
		mStateLabels.put(FREE_DOWNLOAD_STATE,context.getString(R.string.skin_download_now));


	}

	/**
	 * A new label only shows after the next setState, because mStateText is refreshed only there.
	 */
	public void setStateLabel(final int state, final String str) {
		mStateLabels.put(state, str);
	}

	/**
	 * 只有TextView上添加的属性经过此方法后才能生效
	 */
	public void setState(final int state, final double progress, String copyTxt,boolean inuse) {
		this.mInUse = inuse;
		 Context context = getContext();
		 Resources resources = context.getResources();
		 // Reset on every call, so any setStateColor value is lost here.
		 stateColor = resources.getColor(R.color.color_theme_download_state);
		// Cases fall through. State 6 falls into 1, 2 and 4, which store copyTxt under key 1, and
		// all of them end at the label lookup for their own state. Example: setState(1, 0.3,
		// "Pause 30%", false) shows "Pause 30%", while state 2 stores copyTxt under key 1 but
		// shows its own label.
		switch (state) {

			case 6:
				stateColor = resources
						.getColor(R.color.color_theme_download_state);
			case 1:
			case 2:
			case 4:
				mStateLabels.put(1,copyTxt);
			case 5:
			case 7:
				mStateText = mStateLabels.get(state);
			
			break;
			default: // 显示立即下载
				mStateText = mStateLabels.get(FREE_DOWNLOAD_STATE);
				stateColor = resources
						.getColor(R.color.color_theme_download_state);
				break;
		}
		
		// The in-use label replaces the state label only at progress exactly 0 or 1; at 0.4 the
		// state label stays, so progress remains visible.
		if (mInUse) { // 正在使用
			if(progress == 0 || progress == 1){
				mStateText = context.getString(R.string.skin_list_useing);
				stateColor = resources
					.getColor(R.color.color_theme_download_state);
			}
			
		}

		mState = state;
		mProgress = progress;
		setGravity(Gravity.CENTER);
		setPadding(1, 1, 1, 1);
		// A null or empty label skips invalidate, so the previous drawing remains until something
		// else redraws the view.
		if (!TextUtils.isEmpty(mStateText)) {
			invalidate();
		}
	}

	/**
	 * Lasts only until the next setState, which resets stateColor.
	 */
	public void setStateColor(int color) {
		stateColor = color;
	}


	@Override
	public void draw(Canvas canvas) {

		// The order below matters: the fill goes under the border and text, and the icon needs the
		// textCenterX that drawStateText has just set.
		super.draw(canvas);

		// 更新Paint的属性
		updateTextPaint(canvas);

		// 绘制进度的矩形
		drawProgressFill(canvas);

		// 绘制底部的边框
		drawStrokeBorder(canvas);

		// 绘制下载状态的文本
		drawStateText(canvas);


		drawUsingIcon(canvas);


		if (pressed) { // 如果被按下了就做个遮罩提示
			// The in-use label never gets the pressed mask.
			if(mStateText.equals(APP.getString(R.string.skin_list_useing))){
				return;
			}
			// Black at alpha 30 of 255 fills the rounded progressRect. This leaves strokePaint in
			// FILL style, which updateTextPaint resets on the next draw.
			strokePaint.setARGB(30, 0, 0, 0);
			strokePaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(progressRect, progressRect.height() / 2,
					progressRect.height() / 2, strokePaint);
		}

	}

	/**
	 * 更新Paint的属性
	 */
	private void updateTextPaint(Canvas canvas) {

		TextPaint mainPaint = getPaint();
		// Every later step positions its drawing from these bounds.
		clipBounds = canvas.getClipBounds();
		textPaint.setTextSize(mainPaint.getTextSize());
		strokePaint.setColor(stateColor);
		// Only the in-use label with state 4 gets a filled pill with white text; every other case
		// gets an outline in stateColor. setTextColor keeps the TextView's own text in the same
		// color.
		if(mStateText.equals(APP.getString(R.string.skin_list_useing)) && mState == 4){
			strokePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(0xffffffff);
			setTextColor(0xffffffff);
		}else{
			strokePaint.setStyle(Paint.Style.STROKE);
			textPaint.setColor(stateColor);
			setTextColor(stateColor);
		}
	}

	/**
	 * 绘制底部的边框
	 */
	private void drawStrokeBorder(Canvas canvas) {

		canvas.save();

		// 绘制底部的矩形框
		progressRect.set(clipBounds.left + strokeWidth/2, clipBounds.top + strokeWidth/2, clipBounds.right - strokeWidth, clipBounds.bottom - strokeWidth);
		canvas.drawRoundRect(progressRect, progressRect.height() / 2,
				progressRect.height() / 2, strokePaint);

		canvas.restore();

	}
	/**
	 * 正在使用时在文字左侧绘制使用中的图标
	 */
	private void drawUsingIcon(Canvas canvas){
		// Puts the icon left of the label and centers it vertically. Example: textCenterX 120,
		// text width 40, padding 16 and icon width 24 give x = 120 - (20 + 16) - 24 = 60.
		if(mStateText.equals(APP.getString(R.string.skin_list_useing))){
			canvas.drawBitmap(usingIcon, textCenterX - (textPaint.measureText(mStateText)/2 + iconPadding) - usingIcon.getWidth(), clipBounds.centerY() - usingIcon.getHeight()/2, strokePaint);
		}
	}
	/**
	 * 绘制进度的矩形
	 */
	private void drawProgressFill(Canvas canvas) {
		// 将原来的填充样式保存，并改变原来的填充样式
		Paint.Style saveStyle = strokePaint.getStyle();
		// A fill is drawn only when progress is nonzero, the label is non-empty, and the state is
		// not 0, 4, 6, 7 or FREE_DOWNLOAD_STATE.
		if (mState != FREE_DOWNLOAD_STATE && mState != 4
				&& mProgress != 0 && !TextUtils.isEmpty(mStateText)
				&& mState != 6
				&& mState != 7
				&& mState != 0) {

			// 进度条右边的值按进度计算得来
             int progress_right = (int) (clipBounds.left + clipBounds.width() * mProgress);
            // Offscreen layer: the rounded background is drawn first, and SRC_IN then keeps the
            // progress rectangle only where background pixels exist, which gives the fill rounded
            // ends. restoreToCount composites the layer back.
            final int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

			// 先绘制进度条背景
			strokePaint.setStyle(Paint.Style.FILL);
			strokePaint.setColor(APP.getResources().getColor(R.color.color_dark_text_primary));//进度条背景色
            canvas.drawRoundRect(progressRect, progressRect.height() / 2,progressRect.height() / 2, strokePaint);
			
			// 控制绘制进度样式
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            strokePaint.setColor(stateColor);
			// 按照计算的范围绘制进度的实际矩形
	        canvas.drawRect(clipBounds.left, clipBounds.top, progress_right, clipBounds.bottom,strokePaint);

	        // Clears the xfermode and restores the saved style so the border and mask draw
	        // normally.
	        strokePaint.setXfermode(null);
	        strokePaint.setStyle(saveStyle);
	        canvas.restoreToCount(count);
		}
	}

	/**
	 * 绘制下载状态的文本
	 */
	private void drawStateText(Canvas canvas) {

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Centers the text box vertically. Example: bounds 0 to 40 with metrics top -20 and bottom
		// 5 give 20 - 12.5 + 20 = 27.5.
		float baseline = clipBounds.top + (clipBounds.bottom - clipBounds.top)
				/ 2 - (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.top;

        // With the in-use label, the text shifts right by half of the icon width plus padding, so
        // icon and text are centered together; a 24px icon with 16px padding shifts it 20px.
        textCenterX = mStateText.equals(APP.getString(R.string.skin_list_useing)) ? clipBounds.centerX() +(usingIcon.getWidth() + iconPadding) / 2 : clipBounds.centerX();

		canvas.drawText(mStateText, textCenterX,
				baseline, textPaint);
		
		// Saved so the label color can be restored after the white overlay.
		int preColor = textPaint.getColor();

		// 绘制进度的文字颜色为白色，主要是展示已经加载的内容
		if (mState != FREE_DOWNLOAD_STATE && mState != 4
				&& mProgress != 0 && !TextUtils.isEmpty(mStateText)
				&& mState != 6
				&& mState != 7
				&& mState != 0) {

             // Same right edge as the fill, so the white text lines up exactly with the filled
             // part.
             int progress_right = (int) (clipBounds.left + clipBounds.width() * mProgress);

			// 保持当前的画布状态
			canvas.save();
			// 截取进度范围的矩形外的区域，进而使得矩形内的文字变成白色
			canvas.clipRect(clipBounds.left, clipBounds.top, progress_right,
					clipBounds.bottom);

			// Inside the clip, the part of the label over the fill turns white, and the rest keeps
			// stateColor.
			textPaint.setColor(0xffffffff);
			canvas.drawText(mStateText, textCenterX, baseline,
					textPaint);
			textPaint.setColor(preColor);
			// 恢复画布的样式准备下次绘制
			canvas.restore();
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
