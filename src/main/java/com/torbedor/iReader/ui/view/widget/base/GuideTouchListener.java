/*
 * Hides the guide on the first touch on its root while it is attached and not already dismissing,
 * and returns false so the touch stays unconsumed.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.MotionEvent;
import android.view.View;

class GuideTouchListener implements View.OnTouchListener {

	final EpubFontGuide guide;

	GuideTouchListener(EpubFontGuide guide) {
		this.guide = guide;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (this.guide.root.getParent() != null && !this.guide.dismissing) {
			this.guide.hide();
		}
		return false;
	}
}
