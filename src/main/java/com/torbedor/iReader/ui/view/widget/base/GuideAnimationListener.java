/*
 * Waits for the guide's entrance animation to end, then posts GuideShakeTask on the application
 * handler 100 ms later.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class GuideAnimationListener implements Animation.AnimationListener {

	/**
	 * GuideShakeTask reaches the guide through this field.
	 */
	final EpubFontGuide guide;

	GuideAnimationListener(EpubFontGuide guide) {
		this.guide = guide;
	}

	public void onAnimationEnd(Animation animation) {
		IreaderApplication.getInstance().getHandler().postDelayed(new GuideShakeTask(this), 100L);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
