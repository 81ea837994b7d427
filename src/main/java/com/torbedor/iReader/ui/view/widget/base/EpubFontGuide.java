/*
 * Shows a one-time guide icon that pops in, shakes and then removes itself. initView inflates the
 * layout, places the icon, sets the preference flag guide_epub_font to true and creates the
 * GuideHandler. show plays a 300 ms scale-and-fade entrance, after which GuideAnimationListener
 * starts GuideShakeTask, and it queues a message so GuideHandler calls hide. hide, also reached
 * through a touch on the root, plays a 200 ms exit and then removes the root through
 * GuideDismissTask. The caller attaches getView() to a parent.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.guide.BasePopupWindow;
import com.torbedor.iReader.tools.Util;

public class EpubFontGuide {
   View root;
   View icon;
   private Handler handler;
   /**
    * Set by hide and never cleared, so GuideTouchListener triggers hide at most once per guide.
    */
   boolean dismissing;

   public EpubFontGuide(Context context, boolean needBarHeight) {
      this.initView(context, needBarHeight);
   }

   public void show() {
      // Pivot type 1 is relative to the icon itself, so it grows from its right edge at half its
      // height.
      ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 1.0F, 1, 0.5F);
      scaleAnimation.setInterpolator(new AccelerateInterpolator());
      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      AnimationSet aSet = new AnimationSet(true);
      aSet.addAnimation(alphaAnimation);
      aSet.addAnimation(scaleAnimation);
      aSet.setDuration(300L);
      aSet.setAnimationListener(new GuideAnimationListener(this));
      this.icon.startAnimation(aSet);
      // Hides the guide automatically after three seconds.
      this.handler.sendEmptyMessageDelayed(1, 3000L);
   }

   /**
    * GuideShakeTask uses this to skip the shake once the root has been removed.
    */
   final boolean isAttached() {
      return this.root.getParent() != null;
   }

   public void hide() {
      this.dismissing = true;
      // Drops a still-pending auto-hide message, so a touch followed by the timeout does not run
      // hide twice.
      this.handler.removeMessages(1);
      // Stops the endless shake so the exit animation replaces it.
      this.icon.clearAnimation();
      ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 1.0F, 1, 0.5F);
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
      AnimationSet aSet = new AnimationSet(true);
      aSet.addAnimation(alphaAnimation);
      aSet.addAnimation(scaleAnimation);
      aSet.setInterpolator(new AccelerateInterpolator());
      aSet.setDuration(200L);
      this.icon.startAnimation(aSet);
      // The 200 ms delay matches the exit duration, so the root is removed only after the icon has
      // faded out.
      IreaderApplication.getInstance().getHandler().postDelayed(new GuideDismissTask(this), 200L);
   }

   private void initView(Context context, boolean needBarHeight) {
      this.root = BasePopupWindow.inflateView(context, R.layout.guide_epub_font);
      this.root.setOnTouchListener(new GuideTouchListener(this));
      // The icon's top margin is then set to 9 dp, plus the status bar height when needBarHeight
      // is true.
      this.icon = this.root.findViewById(R.id.iv_epub_font);
      ((RelativeLayout.LayoutParams)this.icon.getLayoutParams()).topMargin = needBarHeight?Util.getStatusBarHeight() + Util.dipToPixel2(IreaderApplication.getInstance(), 9):Util.dipToPixel2(IreaderApplication.getInstance(), 9);
      SPHelperTemp.getInstance().setBoolean("guide_epub_font", true);
      // The no-argument Handler constructor binds to the current thread's Looper, so the guide
      // must be built on a thread that has one, such as the main thread.
      this.handler = new GuideHandler(this);
   }

   public View getView() {
      return this.root;
   }
}
