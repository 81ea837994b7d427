/*
 * Starts the guide icon's endless shake, but only while the root still has a parent, so no shake
 * begins after the guide is gone.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.animation.TranslateAnimation;

class GuideShakeTask implements Runnable {
   final GuideAnimationListener animationListener;

   GuideShakeTask(GuideAnimationListener animationListener) {
      this.animationListener = animationListener;
   }

   public void run() {
      if(this.animationListener.guide.isAttached()) {
         // Type 1 is relative to the icon itself: it moves from 0 to 2% of its width to the left,
         // then reverses (mode 2) for ever (-1), 400 ms each way, until hide clears it.
         TranslateAnimation ta = new TranslateAnimation(1, 0.0F, 1, -0.02F, 1, 0.0F, 1, 0.0F);
         ta.setDuration(400L);
         ta.setRepeatMode(2);
         ta.setRepeatCount(-1);
         this.animationListener.guide.icon.startAnimation(ta);
      }

   }
}
