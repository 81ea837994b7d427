/*
 * Draws the square crop frame over the avatar editor: a translucent black mask outside the frame
 * and grey corner brackets at its four corners. The frame is computed from the screen size on
 * first use and cached. getFrame hands the same rectangle to the editor, so the image fit and the
 * drawing share one geometry.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public final class AlbumBorderView extends View {

	/**
	 * Vertical corner strokes start this many pixels beyond the frame edge, so they overlap the
	 * 8-pixel horizontal stroke at each corner.
	 */
	private static final float STROKE_OFFSET=3.0F;
	private static final float STROKE_WIDTH = 8.0F;
	private Rect frameRect;
	private final int maskColor;
	private final int borderColor;
	private Context context;
	private Paint paint;
	/**
	 * Static, so every instance writes the same field; it only feeds cornerLength.
	 */
	private static float density;
	private int cornerLength;
	private Rect defaultFrame;
	private boolean showFrame = true;

	public AlbumBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Resources resources = getResources();
		paint = new Paint();
		density = resources.getDisplayMetrics().density;
		// 30 dp, for example 90 px at density 3.
		cornerLength = (int) (30.0f * density);
		maskColor = Color.argb(200, 0, 0, 0);
		borderColor = Color.rgb(193, 193, 193);
	}

	/**
	 * A square whose side is 86% of the screen width, centred horizontally and raised 52 dp above
	 * the vertical centre. Example for 1080x1920 at density 3: the side is 928 and left is 76. Top
	 * is (1920 - 928) / 2 - 157 = 339, which gives Rect(76, 339, 1004, 1267).
	 */
	public Rect computeFrame(){
		Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		// Without a display, an empty Rect is returned and nothing is cached.
		if(display == null) {
			return new Rect();
		}
		Point screenResolution = new Point(display.getWidth(), display.getHeight());
		// Later calls return the same cached Rect object.
		if(defaultFrame == null){
			double scale=0.86;
			int screeenWidth = (int)(screenResolution.x*scale);
			float leftOffset = (screenResolution.x-screeenWidth)/2.0f;
			float topOffset = (screenResolution.y-screeenWidth)/2.0f-dipToPx(context,52);	
			defaultFrame = new Rect((int) leftOffset,(int) topOffset,(int) (leftOffset+screeenWidth),(int) (topOffset+screeenWidth));
		}	
		return defaultFrame;	
	}

	/**
	 * Adds 1 before truncating, so 52 dp at density 3 gives 157, not 156.
	 */
	public static final int dipToPx(Context context,int dpValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()) + 1.0F);

	}

	@Override
	public void onDraw(Canvas canvas) {
		if(showFrame==false) {
			return;
		}
		Rect frame = frameRect;	
		// The first draw stores the computed frame in frameRect.
		if (frame == null) {
			frameRect = computeFrame();
			frame = frameRect;
		}
		if(frame==null){
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(maskColor);
		// Four bands cover everything outside the frame: full-width bands above and below it, and
		// left and right strips between its top and bottom.
		canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
		canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0.0F, frame.bottom, width, height, this.paint);

		paint.setColor(borderColor);
		paint.setStrokeWidth(STROKE_WIDTH);
		//TOP
		canvas.drawLine(frame.left, frame.top, frame.left+cornerLength, frame.top, paint);
		canvas.drawLine(frame.left, frame.top-STROKE_OFFSET, frame.left, frame.top+cornerLength, paint);

		canvas.drawLine(frame.right-cornerLength, frame.top, frame.right, frame.top, paint);
		canvas.drawLine(frame.right, frame.top-STROKE_OFFSET, frame.right, frame.top+cornerLength, paint);

		//BOTTOM
		canvas.drawLine(frame.left, frame.bottom-cornerLength, frame.left, frame.bottom+STROKE_OFFSET, paint);
		canvas.drawLine(frame.left, frame.bottom, frame.left+cornerLength, frame.bottom, paint);

		canvas.drawLine(frame.right-cornerLength, frame.bottom, frame.right, frame.bottom, paint);
		canvas.drawLine(frame.right, frame.bottom-cornerLength, frame.right, frame.bottom+STROKE_OFFSET, paint);		
	}

	public Rect getFrame() {
		return frameRect==null?computeFrame():frameRect;
	}


}
