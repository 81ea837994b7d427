/*
 * Reports whether the soft keyboard is up by comparing, on each measure pass, the window's visible
 * display frame with this view's measured height, and tells the registered listener before
 * RelativeLayout measures as usual. The context must be an Activity, because onMeasure casts it to
 * reach the window and display.
 */
package com.tencent.open.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class SoftKeyboardLayout extends RelativeLayout
{
	private static final String TAG = SoftKeyboardLayout.class.getName();
	private Rect visibleFrame = null;
	private boolean keyboardShown = false;
	private KeyboardListener listener = null;

	public SoftKeyboardLayout(Context context)
	{
		super(context);
		if (this.visibleFrame == null)
			this.visibleFrame = new Rect();
	}

	public void setListener(KeyboardListener keyboardListener)
	{
		this.listener = keyboardListener;
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2)
	{
		int i = View.MeasureSpec.getSize(paramInt2);
		Activity localActivity = (Activity)getContext();
		localActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
		int j = this.visibleFrame.top;
		// k is the display height below the top of the visible frame, and m is how much of that
		// the view does not fill. For example, a 1920 display, a top of 75 and a view height of
		// 1000 give m = 845, so the keyboard counts as shown.
		int k = localActivity.getWindowManager().getDefaultDisplay().getHeight() - j;
		int m = k - i;
		// A zero height spec reports nothing, so the listener gets no callback from a zero-height
		// pass.
		if ((this.listener != null) && (i != 0))
        {
      	  // More than 100px of the screen hidden below the view means the keyboard is up
      	  if (m > 100)
          {
            // The reported height is the visible frame height minus this view's top and bottom
            // padding.
            this.listener.onKeyboardShown(Math.abs(this.visibleFrame.height()) - getPaddingBottom() - getPaddingTop());
          }
          else
          {
            this.listener.onKeyboardHidden();
          }
        }
       
		super.onMeasure(paramInt1, paramInt2);
	}

	public static abstract interface KeyboardListener
	{
		public abstract void onKeyboardHidden();

		public abstract void onKeyboardShown(int paramInt);
	}
}
