/*
 * Calls hide for any message it receives, whatever its `what`; EpubFontGuide.show queues the only
 * one.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
   final EpubFontGuide guide;

   GuideHandler(EpubFontGuide guide) {
      this.guide = guide;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      this.guide.hide();
   }
}
