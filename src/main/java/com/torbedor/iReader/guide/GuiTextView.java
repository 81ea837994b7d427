/*
 * A TextView that draws a red circle with up to three pulsing translucent halos while its text
 * slides sideways. startGuide picks the side the circle sits on and starts PulseAnimation, a
 * decelerating 1 s cycle repeated 8 times, which writes its progress into this view and redraws
 * it. onDraw counts finished cycles to decide when the slide and a frozen full-size pulse apply.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class GuiTextView extends TextView{
	private Context context;
	private Paint paint;
	private float progress = 0.0f;
	private PulseAnimation animation = new PulseAnimation();
	private boolean reverse= true;
	private boolean right_side = false;
	private int count = 0;
	public GuiTextView(Context context) {
		super(context);
		init(context);
	}
	
	public GuiTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		this.paint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A draw that sees progress exactly 1.0 counts as one finished cycle; the text slides
		// again only when the count is a multiple of 3, e.g. counts 3 and 6.
		if(progress == 1.0f){
			count++;
			reverse = (count%3 ==0);
		}
		// The text slides in from the right: the offset is the full width at progress 0 and 0 at
		// progress 1; the right-side variant mirrors this with a negative offset, sliding in from
		// the left.
		float off_set = reverse?this.getWidth()-progress*this.getWidth():0;
		
		int m_x = this.getHeight()/2;
		if(right_side){
			m_x = this.getWidth()-this.getHeight()/2;
			off_set = reverse?progress*this.getWidth()-this.getWidth():0;
		}
		
		canvas.translate(off_set, 0);
		super.onDraw(canvas);
		this.paint.setAntiAlias(true);//设置画笔的锯齿效果
		// On counts 2, 5 and 8 the halos are drawn at full size instead of pulsing.
		if(count%3==2) progress=1.0f;
		// Halos nest by capping p in turn: at progress 0.6, p 60 gives a radius of 12+12=24 dp, p
		// capped at 50 gives 22 dp, and p capped at 25 gives 17 dp, all around the solid 12 dp
		// circle.
		int p = (int)(progress*100);
		if(progress > 0.5f){
			p = p > 75 ? 75:p;
			this.paint.setARGB(0x4C, 0xE8, 0x55, 0x4D);
			canvas.drawCircle(m_x, this.getHeight()/2, Util.dipToPixel(context, 12+p/5), paint);
		}
		if(progress > 0.25f){
			p = p > 50 ? 50:p;
			this.paint.setARGB(0x4C, 0xE8, 0x55, 0x4D);
			canvas.drawCircle(m_x, this.getHeight()/2, Util.dipToPixel(context, 12+p/5), paint);
		}
		if(progress > 0){
			p = p > 25 ? 25:p;
			this.paint.setARGB(0x7F, 0xE8, 0x55, 0x4D);
			canvas.drawCircle(m_x, this.getHeight()/2, Util.dipToPixel(context, 12+p/5), paint);
		}
		
		this.paint.setARGB(0xFF, 0xE8, 0x55, 0x4D);
		canvas.drawCircle(m_x, this.getHeight()/2, Util.dipToPixel(context, 12), paint);
		this.paint.setTextSize(Util.dipToPixel(context, 18));
	}
	
	public void startGuide(boolean right_side){
		this.right_side = right_side;
		count = 0;
		reverse = true;
		animation.setDuration(1000);
		this.startAnimation(animation);
	}
	
	class PulseAnimation extends Animation {
		private PulseAnimation() {
		}

		@Override
		public void initialize(
				int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setRepeatMode(RESTART);
			setRepeatCount(8);
			setInterpolator(new DecelerateInterpolator());
			setAnimationListener(new GuiAnimationEndListener(this));
		}
	
		@Override
		protected void applyTransformation(
				float interpolatedTime, Transformation t) {
			progress = interpolatedTime;
			GuiTextView.this.invalidate();
		}
	}

	

}
