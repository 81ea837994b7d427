/*
 * A focusable PopupWindow base that sends key and touch events on its content view back to itself.
 * The constructors install BaseKeyListener and BaseTouchListener, which call onKeyEvent and the
 * abstract onContentTouch. Every show method turns focus on again before showing. onKeyEvent
 * closes the window on menu or search key down and on back key up.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow implements View.OnClickListener {
   /**
    * Field initializers run right after the super constructor, so both listeners exist by the time
    * initContentView installs them.
    */
   private View.OnKeyListener keyListener = new BaseKeyListener(this);
   private View.OnTouchListener touchListener = new BaseTouchListener(this);

   public BasePopWindow(View contentView) {
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the window is focusable.
      super(contentView, -1, -2, true);
      this.initContentView(contentView);
   }

   public BasePopWindow(View contentView, int width, int height) {
      super(contentView, width, height, true);
      this.initContentView(contentView);
   }

   public BasePopWindow(View contentView, int width, int height, boolean focusable) {
      super(contentView, width, height, focusable);
      this.initContentView(contentView);
   }

   private void initContentView(View contentView) {
      this.setFocusable(true);
      this.setOutsideTouchable(true);
      contentView.setOnKeyListener(this.keyListener);
      contentView.setOnTouchListener(this.touchListener);
      // update makes the content view focusable even in touch mode, so key events can reach its
      // key listener.
      this.update();
   }

   public void update() {
      this.setFocusable(true);
      this.getContentView().setFocusableInTouchMode(true);
      this.getContentView().setFocusable(true);
   }

   public static View inflateView(Context context, int resource) {
      // "layout_inflater" is the system name for the LayoutInflater service; inflating with a null
      // root leaves the layout's root without parent layout params.
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      return inflater.inflate(resource, null);
   }

   public void showAtBottom(View anchor) {
      this.setFocusable(true);
      // Gravity 81 is BOTTOM (80) plus CENTER_HORIZONTAL (1), so the window sits at the bottom
      // centre with no offset.
      super.showAtLocation(anchor, 81, 0, 0);
   }

   public void showAtOffset(View anchor, int yOffset) {
      this.setFocusable(true);
      // Gravity 0 sets no gravity flags; the window is placed at x 0 with `yOffset` as its y.
      super.showAtLocation(anchor, 0, 0, yOffset);
   }

   public void onClick(View v) {
   }

   public void dismiss() {
      super.dismiss();
   }

   public void showAsDropDown(View anchor, int xoff, int yoff) {
      this.setFocusable(true);
      super.showAsDropDown(anchor, xoff, yoff);
   }

   public void showAsDropDown(View anchor) {
      this.setFocusable(true);
      super.showAsDropDown(anchor);
   }

   public void showAtLocation(View parent, int gravity, int x, int y) {
      this.setFocusable(true);
      super.showAtLocation(parent, gravity, x, y);
   }

   public abstract void onInitContent();

   public abstract void onContentClick(View view);

   protected int getContentHeight() {
      return this.getContentView().getHeight();
   }

   public boolean isNegative(int number) {
      return number < 0;
   }

   // Menu and search close on key down, back closes on key up.
   public void onKeyEvent(int keyCode, KeyEvent event) {
      switch(event.getAction()) {
      case KeyEvent.ACTION_DOWN:
         switch(keyCode) {
         // The menu case has no break and falls into the shared break, so it dismisses once;
         // notification and other keys do nothing, and actions other than down and up are ignored.
         case KeyEvent.KEYCODE_MENU:
            this.dismiss();
         case KeyEvent.KEYCODE_NOTIFICATION:
         default:
            break;
         case KeyEvent.KEYCODE_SEARCH:
            this.dismiss();
         }
         break;
      case KeyEvent.ACTION_UP:
         // Because BaseKeyListener consumes the down press, one back press closes the window
         // exactly once, on release.
         if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
         }
      }

   }

   /**
    * Receives every touch on the content view; BaseTouchListener returns true, so the view's own
    * touch and click handling never run.
    */
   public abstract void onContentTouch(View view, MotionEvent event);
}
