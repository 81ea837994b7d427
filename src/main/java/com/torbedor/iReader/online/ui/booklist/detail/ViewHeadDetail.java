/*
 * Draws a header of up to four overlapping book covers over a background, fading in each image as
 * it arrives. initView works out every size once from the display width: a cell width gives each
 * cover's width, height, overlap and top, and also contentHeight, which onMeasure reports as the
 * view's height. setDrawable puts an image in one of five slots (four covers, then the background)
 * and restarts the shared 500 ms HeadAnimation. onDraw adds that animation's progress to each
 * slot's stored value in alphas to get the slot's opacity. setColumn centres rows that have fewer
 * covers, and reset empties every slot.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ViewHeadDetail extends AppCompatImageView {

	private static final int sidePadding;

	static {
		sidePadding = Util.dipToPixel2(APP.getAppContext(), 20);
	}

	private Map<Integer, String> labels;
	/**
	 * One fade offset per slot, indices 0-3 for the covers and 4 for the background; -1 means the
	 * slot has not started fading.
	 */
	private float[] alphas;
	private Paint paint;
	private float screenWidth;
	public float contentHeight;
	private float innerSpacing;
	private BitmapDrawable firstDrawable;
	private BitmapDrawable secondDrawable;
	private BitmapDrawable thirdDrawable;
	private BitmapDrawable fourthDrawable;
	private BitmapDrawable backgroundDrawable;
	private float firstTop;
	private float secondTop;
	private float thirdTop;
	private float fourthTop;
	private float firstWidth;
	private float secondWidth;
	private float thirdWidth;
	private float fourthWidth;
	private float spacing;
	private float firstHeight;
	private float secondHeight;
	private float thirdHeight;
	private float fourthHeight;
	private HeadAnimation animation = new HeadAnimation();
	private float animProgress;
	/**
	 * Example: a 1080 px display with 60 px side padding gives (1080 - 120) / 4.125 ≈ 232.7.
	 */
	private float cellWidth;
	private int contentOffset;
	private Bitmap backgroundBitmap;
	private float bitmapLeft;
	private Rect viewRect;

	public ViewHeadDetail(Context context) {
		super(context);
		initView(context);
	}

	public ViewHeadDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewHeadDetail(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		alphas = new float[]{-1.0f, -1.0f, -1.0f, -1.0f, -1.0f}; //record index and animation
		labels = new HashMap<>();

		paint = new Paint();

		screenWidth = DeviceInfor.DisplayWidth();
		// The row spans 4.125 cells: covers 1 and 3 are 1.125 cells wide, covers 2 and 4 are 1.16
		// times that, and overlaps take space back.
		cellWidth = (screenWidth - (sidePadding << 1)) / 4.125f;

		firstWidth = 1.125f * cellWidth;
		firstHeight = firstWidth * 1.33f;
		thirdWidth = 1.125f * cellWidth;
		thirdHeight = thirdWidth * 1.33f;
		// Horizontal overlap between neighbouring covers; with a 232.7 px cell it is about 64 px,
		// which makes innerSpacing about 29 px.
		spacing = 44f * cellWidth / 160f;                //book inside margin
		innerSpacing = 5f * spacing / 11f;     //top alignment avoid space

		secondWidth = firstWidth * 1.16f;
		secondHeight = firstHeight * 1.16f;
		fourthWidth = firstWidth * 1.16f;
		fourthHeight = firstHeight * 1.16f;
		// Every cover's top is contentHeight minus its height, so all covers share one bottom
		// edge. With the numbers above, contentHeight ≈ 572 and firstTop ≈ 224.
		contentHeight = fourthHeight * 8.5f / 6.0f;
		firstTop = contentHeight - thirdHeight;
		secondTop = contentHeight - fourthHeight;
		thirdTop = firstTop;
		fourthTop = secondTop;
		backgroundBitmap = VolleyLoader.getInstance().get(context, R.drawable.booklist_detail_head_bg);
		if (backgroundBitmap != null) {
			bitmapLeft = (screenWidth - backgroundBitmap.getWidth()) / 2.0f;
		}
	}

	/**
	 * Moves the covers and the view height down together. The new height takes effect the next
	 * time onMeasure runs.
	 */
	public void offsetTops(int offset) {
		firstTop += offset;
		secondTop += offset;
		thirdTop += offset;
		fourthTop += offset;
		contentHeight += offset;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewRect = new Rect(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The red fill and the static background bitmap are drawn only while the loaded background
		// is below full opacity, which includes the time before it arrives, when the sum is at
		// most 0.
		if (backgroundBitmap != null && animProgress + alphas[4] < 1.0f) {
			paint.setARGB(255, 238, 110, 89);
			canvas.drawRect(viewRect, paint);
			// The bitmap is centred horizontally, and its bottom sits half its own height above
			// contentHeight.
			canvas.drawBitmap(backgroundBitmap, bitmapLeft, contentHeight - 3 * backgroundBitmap.getHeight() / 2, paint);
		}

		if (backgroundDrawable != null) {
			if (animProgress + alphas[4] > 1.0f) {
				backgroundDrawable.setAlpha(255);
			} else {
				backgroundDrawable.setAlpha((int) ((animProgress + alphas[4]) * 255));
			}
			backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			backgroundDrawable.draw(canvas);
		}

		// Shifts every cover right by the side padding plus the centring offset from setColumn.
		canvas.translate(sidePadding + contentOffset, 0);
		canvas.save();

		// Covers are drawn from fourth to first, so each cover overlaps the one to its right.
		if (fourthDrawable != null) {
			canvas.save();
			// Each cover starts its left neighbour's width minus the overlap further right. The
			// third gap is also shortened by innerSpacing.
			canvas.translate(firstWidth + secondWidth + thirdWidth - innerSpacing - 2 * spacing, fourthTop);
			fourthDrawable.setBounds(0, 0, (int) fourthWidth, (int) fourthHeight);
			if (animProgress + alphas[3] > 1.0f) {
				fourthDrawable.setAlpha(255);
			} else {
				fourthDrawable.setAlpha((int) ((animProgress + alphas[3]) * 255));
			}
			fourthDrawable.draw(canvas);
			canvas.restore();
		}

		if (thirdDrawable != null) {
			canvas.save();
			canvas.translate(firstWidth + secondWidth - innerSpacing - spacing, thirdTop);
			thirdDrawable.setBounds(0, 0, (int) thirdWidth, (int) thirdHeight);
			if (animProgress + alphas[2] > 1.0f) {
				thirdDrawable.setAlpha(255);
			} else {
				thirdDrawable.setAlpha((int) ((animProgress + alphas[2]) * 255));
			}
			thirdDrawable.draw(canvas);
			canvas.restore();
		}

		if (secondDrawable != null) {
			canvas.save();
			canvas.translate(firstWidth - spacing, secondTop);
			secondDrawable.setBounds(0, 0, (int) secondWidth, (int) secondHeight);
			if (animProgress + alphas[1] > 1.0f) {
				secondDrawable.setAlpha(255);
			} else {
				secondDrawable.setAlpha((int) ((animProgress + alphas[1]) * 255));
			}
			secondDrawable.draw(canvas);
			canvas.restore();
		}

		if (firstDrawable != null) {
			canvas.save();
			canvas.translate(0, firstTop);
			firstDrawable.setBounds(0, 0, (int) firstWidth, (int) firstHeight);
			if (animProgress + alphas[0] > 1.0f) {
				firstDrawable.setAlpha(255);
			} else {
				firstDrawable.setAlpha((int) ((animProgress + alphas[0]) * 255));
			}
			firstDrawable.draw(canvas);
			canvas.restore();
		}

		canvas.restore();
	}

	/**
	 * Any index outside 0-4 stores nothing, but the animation is still restarted for it.
	 */
	public void setDrawable(int index, BitmapDrawable bitmapDrawable) {
		switch (index) {
			case 0:
				firstDrawable = bitmapDrawable;
				break;
			case 1:
				secondDrawable = bitmapDrawable;
				break;
			case 2:
				thirdDrawable = bitmapDrawable;
				break;
			case 3:
				fourthDrawable = bitmapDrawable;
				break;
			case 4:
				backgroundDrawable = bitmapDrawable;
		}
		startItemAnimation(animation, index);
	}

	public void reset() {
		backgroundDrawable = null;
		firstDrawable = null;
		secondDrawable = null;
		thirdDrawable = null;
		fourthDrawable = null;
		Arrays.fill(alphas, -1.0f);
		// With progress at 1 and every slot at -1, each sum is 0, so the red fill shows and no
		// image is drawn at full opacity.
		animProgress = 1.0f;
		contentOffset = 0;
		labels.clear();
		invalidate();
	}

	/**
	 * Example for one column: (1080 - 261.8) / 2 - 60 ≈ 349 px, which centres the single cover.
	 * Any other column value keeps the previous offset.
	 */
	public void setColumn(int column) {
		switch (column) {
			case 1:
				contentOffset = (int) ((screenWidth - firstWidth) / 2 - sidePadding);
				break;
			case 2:
				contentOffset = (int) ((screenWidth - firstWidth - secondWidth + spacing) / 2 - sidePadding);
				break;
			case 3:
				contentOffset = (int) ((screenWidth - firstWidth - secondWidth - thirdWidth + innerSpacing + spacing) / 2 - sidePadding);
				break;
		}
	}

	/**
	 * Called because the animation restarts from 0, so progress already reached is added to each
	 * slot still fading. Example: slot 0 is at 0.4 when slot 1 arrives, so slot 0 stores 0.4 and
	 * slot 1 stores 0. At a new progress of 0.3 they draw at 0.7 and 0.3.
	 */
	public void startItemAnimation(Animation anim, int index) {
		for (int i = 0; i < alphas.length; i++) { //get last alpha
			if (alphas[i] != -1.0f && alphas[i] < 1.0f) {
				alphas[i] = alphas[i] + animProgress;
			}
		}
		// A slot already at 1 or above keeps its full opacity; any other slot restarts its fade
		// from 0.
		if (alphas[index] < 1.0f) {
			alphas[index] = 0.0f;
		}
		super.startAnimation(anim);
	}

	/**
	 * Changes no transform. It only feeds its progress into animProgress and asks for a redraw on
	 * each frame.
	 */
	private class HeadAnimation extends Animation {
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setDuration(500);
		}

		@Override
		protected void applyTransformation(float progress, Transformation t) {
			animProgress = progress;
			postInvalidate();
		}
	}

	/**
	 * The measure specs are ignored: the view is always display width by contentHeight.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) screenWidth, (int) contentHeight);
	}

	public float getContentHeight() {
		return contentHeight;
	}

	public void setLabel(int index, String label) {
		labels.put(index, label);
	}

	/**
	 * An index with no label gives an empty string rather than null.
	 */
	public String getLabel(int index) {
		return labels.containsKey(index) ? labels.get(index) : "";
	}
}
