/*
 * Forwards every key event on a popup's content view to BasePopWindow.onKeyEvent and reports it
 * consumed, so the view itself handles no keys.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.KeyEvent;
import android.view.View;

class BaseKeyListener implements View.OnKeyListener {
   final BasePopWindow popWindow;

   BaseKeyListener(BasePopWindow popWindow) {
      this.popWindow = popWindow;
   }

   public boolean onKey(View v, int keyCode, KeyEvent event) {
      this.popWindow.onKeyEvent(keyCode, event);
      return true;
   }
}
