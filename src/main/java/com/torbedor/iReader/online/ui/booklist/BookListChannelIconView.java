/*
 * Draws a book-list cover tilted about the vertical axis with a Camera, showing a default bitmap
 * until a cover is supplied. setCover shows a cover at once, unless a flip is running.
 * animateToCover starts a 500 ms FlipAnimation whose progress fades the cover in over the default,
 * and reset returns to the default bitmap. The view and the animation share the flipProgress and
 * animating fields, which tie the drawing to the animation state.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * 
 *	图标控件
 */
public class BookListChannelIconView extends View
{
	private Bitmap defaultBitmap;
	private Bitmap coverBitmap;
	private Matrix matrix;
	private Paint paint;
	private Rect bounds;
	/**
	 * Drives the cross-fade: at 0.5 the cover is drawn with alpha 127 over the fully opaque
	 * default.
	 */
	private float flipProgress = 0f;//封面的不透明度，0.0到1.0
	private FlipAnimation flipAnimation;
	boolean animating = false;
	private Camera camera;
	private PaintFlagsDrawFilter drawFilter;

	public BookListChannelIconView(Context context) {
		super(context);
		init(context);
	}

	public BookListChannelIconView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		defaultBitmap = VolleyLoader.getInstance().get(context,R.drawable.booklist_channel_cover);
		paint = new Paint();
		paint.setAntiAlias(true);
		camera = new Camera();
		matrix = new Matrix();
		drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		flipAnimation = new FlipAnimation();
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		super.onSizeChanged(w,h,oldw,oldh);
		bounds = new Rect(0,0,getWidth(),getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		// Camera and canvas are saved and restored in pairs; without this, rotateY would add 18
		// degrees more on every frame.
		camera.save();
		canvas.save();
		if(Build.VERSION.SDK_INT >= 14) {
			camera.setLocation(0,0,-5);
		}
		camera.rotateY(18);
		camera.getMatrix(matrix);
		// Translating by half the height before and after the camera matrix puts the pivot on the
		// vertical centre; the horizontal pivot stays at the left edge.
		matrix.preTranslate(0,-getHeight()/2);
		matrix.postTranslate(0,getHeight()/2);
		canvas.concat(matrix);
		// The default is skipped only once the cover is fully opaque, because it would be hidden
		// anyway.
		if(coverBitmap == null || flipProgress != 1.0f) {
			paint.setAlpha(255);
			canvas.drawBitmap(defaultBitmap,null,bounds,paint);
		}

		if(coverBitmap != null && flipProgress > 0) {
			paint.setAlpha((int)(255 * flipProgress));
			canvas.drawBitmap(coverBitmap,null,bounds,paint);
		}
		canvas.restore();
		camera.restore();
	}

	/**
	 * Sets the cover to be displayed
	 * @param bitmap 封面图片
	 *
	 */
	public void setCover(
	Bitmap bitmap) {
		if(bitmap == null){
			return;
		}
		// While a flip is running, only the bitmap is swapped and the animation keeps driving the
		// progress.
		if(!animating) {
			flipProgress = 1.0f;
		}
		this.coverBitmap = bitmap;
		invalidate();
	}


	/**
	 *
	 * Resets this view
	 */
	public void reset() {
		// The default bitmap is loaded again if it has become invalid since init.
		if (BitmapUtil.isInvalid(defaultBitmap)) {
			defaultBitmap = VolleyLoader.getInstance().get(getContext(),R.drawable.booklist_channel_cover);
		}
		flipProgress = 0.0f;
		animating = false;
		clearAnimation();
		coverBitmap = null;
		invalidate();
	}

	/**
	 * Animates from the default to the new cover.
	 *
	 * @param coverDrawable The cover to be displayed
	 */
	public void animateToCover(Bitmap coverDrawable) {
			// The same bitmap as the current cover starts no second flip.
			if (coverDrawable == null || this.coverBitmap == coverDrawable) {
				return;
			}
			animating = true;
			startAnimation(flipAnimation);//flip界面切换动画
			this.coverBitmap = coverDrawable;
			invalidate();
	}

	/**
	 * An android animation object that flips between default and cover bitmap
	 */
	class FlipAnimation extends Animation {

		private FlipAnimation() {
		}

		@Override
		public void initialize(int width,int height,int parentWidth,int parentHeight) {
			super.initialize(width,height,parentWidth,parentHeight);
			setDuration(500); // 500ms
			setAnimationListener(new FlipAnimationListener(this));
		}

		@Override
		protected void applyTransformation(float interpolatedTime,Transformation t) {
			// The progress follows the interpolated time from 0 to 1, and each step redraws the
			// view.
			flipProgress = interpolatedTime;
			invalidate();
		}

		/** The flip is over: a later cover shows at once again. */
		void onFlipEnd() {
			animating = false;
		}
	}

}
