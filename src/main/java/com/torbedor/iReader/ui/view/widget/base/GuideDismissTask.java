/*
 * Runs after the 200 ms exit animation started by hide and passes the guide's root to
 * BookSHUtil.removeFromParent.
 */
package com.torbedor.iReader.ui.view.widget.base;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class GuideDismissTask implements Runnable {
   final EpubFontGuide guide;

   GuideDismissTask(EpubFontGuide guide) {
      this.guide = guide;
   }

   public void run() {
      BookSHUtil.removeFromParent(this.guide.root);
   }
}
