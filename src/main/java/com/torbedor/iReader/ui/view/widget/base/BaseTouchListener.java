/*
 * Hands every touch on a popup's content view to BasePopWindow.onContentTouch and returns true, so
 * the view's own touch and click handling never run.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.MotionEvent;
import android.view.View;

class BaseTouchListener implements View.OnTouchListener {
   final BasePopWindow popWindow;

   BaseTouchListener(BasePopWindow popWindow) {
      this.popWindow = popWindow;
   }

   public boolean onTouch(View v, MotionEvent event) {
      this.popWindow.onContentTouch(v, event);
      return true;
   }
}
