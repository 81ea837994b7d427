/*
 * Lets the user pick a color with two horizontal strips: a hue rainbow on top and a brightness
 * strip below it, each with a circular thumb. onMeasure loads the saved theme color whenever the
 * measured width changes and places both thumbs from it. onLayout places the two strips from the
 * view height, and onDraw builds the gradients lazily and paints the strips and thumbs. Dragging
 * over either strip moves its thumb, updates hue (0 to 360) or brightness (0 to 1), redraws, and
 * sends an HSV array with saturation fixed at 1 to the listener.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;

public class ColorPickView extends View {

	private Paint huePaint;
	private Paint brightnessPaint;
	private Paint colorPreviewPaint;
	private Paint thumbStrokePaint;
	/**
	 * Not used by the layout code shown here.
	 */
	private static final int SPACING = 20;
	/**
	 * Vertical gap that onLayout and onTouchEvent leave between the hue band and the brightness
	 * band.
	 */
	private static final int GRADIENT_HEIGHT = 100;
	// 拖动块半径
	private static final int THUMB_RADIUS = 30;
	// 色值条的圆角半径
	private static final int CORNER_RADIUS = 15;
	
	private float hueThumbX = THUMB_RADIUS;
	private float brightnessThumbX = THUMB_RADIUS;

	/**
	 * Top of the hue touch band; set in onLayout and read by onTouchEvent.
	 */
	private int gradientTop;

	private LinearGradient hueGradient;
	private LinearGradient brightnessGradient;

	private RectF hueRect = new RectF();
	private RectF brightnessRect = new RectF();

	/**
	 * Whole hue in degrees, from the theme color or the last drag position.
	 */
	private int hue;
	private float brightness;

	private OnColorChangedListener listener;

	private final int hueMode = 1;// 触摸色相
	private final int brightnessMode = 2;// 触摸亮度

	/**
	 * Which strip the current drag started on, so moves outside both bands keep adjusting that
	 * strip; it is 0 when no drag is active.
	 */
	private int touchMode;

	public ColorPickView(Context context) {
		this(context, null);
	}

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private int[] buildHueColors() {
		// 361 entries cover hue 0 through 360 inclusive at full saturation and value, so the strip
		// starts and ends on the same red.
		int[] hue = new int[361];
		int count = 0;
		for (int i = 0, len = hue.length; i < len; i++, count++) {
			hue[count] = Color.HSVToColor(new float[] { i, 1f, 1f });
		}
		return hue;
	}

	private void updateHue(float f) {
		// Maps x across the full view width to degrees. Example: a width of 720 and x of 360 give
		// hue 180. The value is not clamped, so x outside the view gives a hue below 0 or above
		// 360.
		hue = (int) ((f * 360) / getWidth());
		// The preview paint holds the pure hue, and the brightness strip shades it with its own
		// gradient.
		colorPreviewPaint.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		invalidate();
		if (listener != null) {
			listener.onColorChanged(new float[] { hue, 1f, brightness });
		}
	}

	private void updateBrightness(float f) {
		// Example: x of 360 in a 720-wide view gives 0.5. The value is not clamped to 0 to 1.
		brightness = f / getWidth();
		invalidate();
		if (listener != null) {
			listener.onColorChanged(new float[] { hue, 1f, brightness });
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		listener = l;
	}

	public static interface OnColorChangedListener {
		void onColorChanged(float[] hsv);
	}

	private void initPaints() {
		huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		brightnessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbStrokePaint.setColor(Color.BLACK);
		thumbStrokePaint.setStrokeWidth(1.0f);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reads the width from before this measure so a first measure, or any later width change,
		// reloads the thumbs from the theme color.
		int width = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (width != getMeasuredWidth()) {
			loadThemeColor();
		}
	}
	
	private void loadThemeColor() {
		float[] hsv = { 0.0f, 0.0f, 0.0f };
		// Saturation from the stored color is dropped; only hue and value are used.
		Color.colorToHSV(SPHelperTemp.getInstance().getInt("themeColor", 0x0000), hsv);
		
		hue = (int) hsv[0];
		// Integer arithmetic: hue 180 in a 720-wide view puts the thumb at x 360.
		hueThumbX = hue * (this.getMeasuredWidth()) / 360;
		brightness = hsv[2];
		brightnessThumbX = this.getMeasuredWidth() * brightness;
		colorPreviewPaint.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hueGradient == null) {
			// Built once using hueRect at the first draw, so it assumes onLayout has already set
			// the rectangle.
			hueGradient = new LinearGradient(hueRect.left, hueRect.top, hueRect.right, hueRect.bottom, buildHueColors(), null, Shader.TileMode.MIRROR);
			huePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			huePaint.setShader(hueGradient);
		}
		canvas.drawRoundRect(hueRect, CORNER_RADIUS, CORNER_RADIUS, huePaint);
		// CORNER_RADIUS*2/3 is 10 in integer math, half of the strip's 20-pixel height, so the
		// thumb is centered on the strip.
		canvas.drawCircle(hueThumbX, hueRect.top + CORNER_RADIUS * 2/3, THUMB_RADIUS, thumbStrokePaint);

		if (brightnessGradient == null) {
			brightnessGradient = new LinearGradient(brightnessRect.left, brightnessRect.top, brightnessRect.right, brightnessRect.bottom, 0xFF000000,
					0x00000000, Shader.TileMode.CLAMP);
			brightnessPaint.setShader(brightnessGradient);
		}
		// Paints the pure hue first, then lays the black-to-transparent gradient over it, so the
		// left end is black and the right end shows full brightness.
		canvas.drawRoundRect(brightnessRect, CORNER_RADIUS, CORNER_RADIUS, colorPreviewPaint);
		canvas.drawRoundRect(brightnessRect, CORNER_RADIUS, CORNER_RADIUS, brightnessPaint);
		canvas.drawCircle(brightnessThumbX, brightnessRect.top + CORNER_RADIUS * 2/3, THUMB_RADIUS, thumbStrokePaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int THUMB_COIDLE = (this.getMeasuredHeight() - THUMB_RADIUS * 2 - GRADIENT_HEIGHT);
		// Centers the two bands and the gap between them vertically. Example: height 300 gives
		// gradientTop 70.
		gradientTop = THUMB_COIDLE / 2;

		int top1 = gradientTop + 5;
		// Strip height is THUMB_RADIUS*2/3 = 20. The left and right insets of one thumb radius
		// keep the thumb inside the view at either end.
		hueRect.set(THUMB_RADIUS, top1, right - left - THUMB_RADIUS, top1 + THUMB_RADIUS * 2/3);

		// Example: with gradientTop 70, the brightness strip starts at 70 + 30 + 100 + 5 = 205.
		int top2 = gradientTop + THUMB_RADIUS + GRADIENT_HEIGHT + 5;
		brightnessRect.set(THUMB_RADIUS, top2, right - left - THUMB_RADIUS, top2 + THUMB_RADIUS * 2/3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventY = event.getY();
		
		switch (event.getAction()) {
		// Only move events change values, so a tap without movement leaves the color as it was.
		case MotionEvent.ACTION_MOVE:
			// Hue band is the 60 pixels below gradientTop, e.g. 70 to 130 for a 300-pixel-tall
			// view.
			if (eventY > gradientTop && eventY < (gradientTop + THUMB_RADIUS * 2)) {
				hueThumbX = event.getX();
				updateHue(hueThumbX);
				touchMode = hueMode;
			} else if (eventY > (getHeight() / 2 + GRADIENT_HEIGHT / 2) && eventY < (getHeight() / 2 + GRADIENT_HEIGHT / 2 + THUMB_RADIUS * 2)) {
				brightnessThumbX = event.getX();
				updateBrightness(brightnessThumbX);
				touchMode = brightnessMode;
				if (gradientTop < eventY && eventY < gradientTop + THUMB_RADIUS * 2) {
					hueThumbX = event.getX();
					updateHue(hueThumbX);
					touchMode = hueMode;
				} else if ((getHeight() / 2 + GRADIENT_HEIGHT / 2) < eventY && eventY < (getHeight() / 2 + GRADIENT_HEIGHT / 2 + THUMB_RADIUS * 2)) {
					brightnessThumbX = event.getX();
					updateBrightness(brightnessThumbX);
					touchMode = brightnessMode;
				}
			} else if (touchMode == hueMode) {
				hueThumbX = event.getX();
				updateHue(hueThumbX);
			} else if (touchMode == brightnessMode) {
				brightnessThumbX = event.getX();
				updateBrightness(brightnessThumbX);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = 0;
			break;

		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
