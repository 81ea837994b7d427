/*
 * Delayed final step of ZYMenuPopWindow.dismiss: after the fade-out it closes the window through
 * superDismiss, but only while a current activity exists and is not finishing.
 */
package com.torbedor.iReader.ui.view.widget.base;

import com.torbedor.iReader.app.APP;

class MenuDismissTask implements Runnable {
   final ZYMenuPopWindow menuWindow;

   MenuDismissTask(ZYMenuPopWindow menuWindow) {
      this.menuWindow = menuWindow;
   }

   public void run() {
      if(APP.getCurrActivity() != null && !APP.getCurrActivity().isFinishing()) {
         this.menuWindow.superDismiss();
      }

   }
}
