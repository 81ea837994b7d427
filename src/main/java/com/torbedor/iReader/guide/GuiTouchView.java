/*
 * A TextView that, once showAt has chosen an alignment, draws a dark rounded label with an
 * optional upward arrow behind its text and a pulsing red touch marker at the same x.
 * TouchAnimation repeats without end on a 1 s cycle and feeds progress into onDraw through
 * invalidate. While align is still -1, onDraw draws nothing, not even the text.
 */
package com.torbedor.iReader.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class GuiTouchView extends TextView{

	public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

	private Context context;
	private Paint paint;
	private float progress = 0.0f;
	private TouchAnimation animation = new TouchAnimation();
	private int align = -1;
	private int off_set;
	private boolean showArrow = true;
	private Path path;
	private class TouchAnimation extends Animation {
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setRepeatMode(RESTART);
			setRepeatCount(-1);
		}
	
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			progress = interpolatedTime;
			GuiTouchView.this.invalidate();
		}
		
	}
	public GuiTouchView(Context context) {
		super(context);
		init(context);
	}
	
	public GuiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		paint = this.getPaint();
		this.path = new Path();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if(align!=-1){
			this.path.reset();
			paint.setAntiAlias(true);
			paint.setARGB(200, 0, 0, 0);
			// Marker x is 27 dp from the left or right edge plus off_set, or the centre; e.g.
			// width 400 px at density 1 (27 dp = 28 px here), ALIGN_RIGHT and off_set -10 give m_x
			// 362. Any other align value keeps the centre.
			int m_left = dipToPixel(context, 27);
			int m_right = this.getWidth()-dipToPixel(context, 27);
			int center_x = this.getWidth()/2;
			int m_x = center_x;
			switch(align){
			case ALIGN_LEFT:
				m_x = m_left + off_set;
				break;
			case ALIGN_CENTER:
				m_x = center_x;
				break;
			case ALIGN_RIGHT:
				m_x = m_right + off_set;
				break;
			}
			// The arrow tip sits 20 dp above the top padding and its base 10 dp above it, where
			// the rounded rectangle begins; the rectangle reaches 13 dp plus one line height below
			// the padding, so the top padding has to leave room for the arrow.
			if(showArrow){
				path.moveTo(m_x, getPaddingTop()- dipToPixel(context, 20));
				path.lineTo(m_x-dipToPixel(context, 10), getPaddingTop()-dipToPixel(context, 10));
				path.lineTo(m_x+dipToPixel(context, 10), getPaddingTop()-dipToPixel(context, 10));
				path.close();
				canvas.drawPath(path, paint);
				
				Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
				canvas.drawRoundRect(new RectF(0,getPaddingTop()-dipToPixel(context, 10),getWidth(), getPaddingTop()+dipToPixel(context, 13)+(fontMetrics.bottom - fontMetrics.top)),20,20,paint);
			}
			 
			super.onDraw(canvas);
			// Halos are centred 27 dp from the top and nest as in GuiTextView: at progress 0.3
			// only the two inner halos draw, with radii 12+6=18 dp and 12+5=17 dp.
			int p = (int)(progress*100);
			if(progress > 0.5f){
				p = p > 75 ? 75:p;
				this.paint.setARGB(0x4C, 0xE8, 0x55, 0x4D);
				canvas.drawCircle(m_x, dipToPixel(context, 27), dipToPixel(context,12+p/5), paint);
			}
			if(progress > 0.25f){
				p = p > 50 ? 50:p;
				this.paint.setARGB(0x4C, 0xE8, 0x55, 0x4D);
				canvas.drawCircle(m_x, dipToPixel(context, 27), dipToPixel(context,12+p/5), paint);
			}
			if(progress > 0){
				p = p > 25 ? 25:p;
				this.paint.setARGB(0x7F, 0xE8, 0x55, 0x4D);
				canvas.drawCircle(m_x, dipToPixel(context, 27), dipToPixel(context,12+p/5), paint);
			}
			
			this.paint.setARGB(0xFF, 0xE8, 0x55, 0x4D);
			canvas.drawCircle(m_x, dipToPixel(context, 27), dipToPixel(context, 12), paint);
		}
	}
	/*
	 * align:视图将相对于此视图居中
	 * off_set:偏差
	 * */
	public void showAt(int align, int off_set){
		this.off_set = off_set;
		this.align = align;
		animation.setDuration(1000);
		this.startAnimation(animation);
	}
	
	/**
	 * Adds 1 before truncating, so the result is one more than the floor of the dp value; e.g. 10
	 * dp at density 1.5 gives 15+1=16 px.
	 */
	public final int dipToPixel(Context context, int dip){
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics())+1);
	}

	public void setArrowVisible(boolean showArrow) {
		this.showArrow = showArrow;
	}
}
