/*
 * A popup menu that lists MenuItem names in a ListView built by initView and fed by MenuAdapter
 * from the `items` set through setItems. showMenuAt places the window by the anchor, fades it in
 * and marks the anchor selected. dismiss fades it out, clears the anchor's selection and closes
 * the window 200 ms later through MenuDismissTask and superDismiss. Item clicks pass through
 * MenuItemClickListener, which closes the menu after the caller's listener runs.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

public class ZYMenuPopWindow extends PopupWindow {
   /**
    * 30 dp converted to pixels once, at class load, from the application context, which must be
    * available before this class is first used.
    */
   public static final int DEFAULT_MARGIN = Util.dipToPixel2(APP.getAppContext(), 30);
   private View anchorView;
   private ListView listView;
   private BaseAdapter adapter;
   private RelativeLayout container;
   /**
    * The row at highlightIndex is drawn in the accent color and the row at currentIndex in grey
    * and clickable; at -1 neither matches any row.
    */
   private int highlightIndex = -1;
   private int currentIndex = -1;
   private Context context;
   /**
    * May be null; the adapter then reports zero rows.
    */
   private ArrayList<MenuItem> items;

   public ZYMenuPopWindow(View contentView) {
      super(contentView);
      this.initView();
   }

   public ZYMenuPopWindow(Context context) {
      super(context);
      this.initView();
   }

   public ZYMenuPopWindow(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView();
   }

   public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr, 0);
      this.initView();
   }

   public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.initView();
   }

   public ZYMenuPopWindow(View pContentView, int width, int height) {
      super(pContentView, width, height, true);
      this.initView();
   }

   public ZYMenuPopWindow(View pContentView, int width, int height, boolean focusable) {
      super(pContentView, width, height, focusable);
      this.initView();
   }

   public void setItems(ArrayList<MenuItem> items) {
      this.items = items;
   }


   public void showMenu(View anchor) {
      // Gravity 51 is TOP (48) plus LEFT (3); the menu opens 14 px from the left at the top
      // offset.
      this.showMenuAt(anchor, 51, 14, 0);
   }

   public void showMenuWithGravity(View anchor, int gravity) {
      this.showMenuAt(anchor, gravity, 14, 0);
   }

   public void showMenuWithOffset(View anchor, int offsetX, int offsetY) {
      this.showMenuAt(anchor, 51, offsetX, offsetY);
   }

   public void showMenuAt(View anchor, int gravity, int offsetX, int offsetY) {
      this.anchorView = anchor;
      Rect location = new Rect();
      anchor.getGlobalVisibleRect(location);
      int x = offsetX;
      int y = offsetY;
      // Show above the offset when the whole list fits there, otherwise just below it.
      int contentHeight = offsetY - this.adapter.getCount() * APP.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height) - DEFAULT_MARGIN;
      // Example with item height 48 px, three items and DEFAULT_MARGIN 90 px: offsetY 400 gives
      // 400-144-90=166>0, so y becomes 166; offsetY 200 gives a negative result, so y becomes
      // 200+45=245.
      if(contentHeight > 0) {
         y -= this.adapter.getCount() * APP.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height) + DEFAULT_MARGIN;
      } else {
         y += DEFAULT_MARGIN / 2;
      }

      // Example with window width 300, x 700, anchor width 1080 and margin 90: 1000 >= 990, so x
      // moves left by the width to 400.
      if(this.getWidth() + x >= anchor.getWidth() - DEFAULT_MARGIN) {
         x -= this.getWidth();
      }

      try {
         super.showAtLocation(anchor, gravity, x, y);
         AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
         animation.setDuration(200L);
         this.getContentView().startAnimation(animation);
         this.anchorView.setSelected(true);
      } catch (Throwable throwable) {
         LOG.e(throwable);
      }
   }

   public void dismiss() {
      // Stops a running fade-in so the fade-out starts cleanly.
      this.getContentView().clearAnimation();
      AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
      animation.setDuration(200L);
      this.getContentView().startAnimation(animation);
      if(this.anchorView != null) {
         this.anchorView.setSelected(false);
      }

      // The window stays on screen during the 200 ms fade-out and is closed by the posted task.
      IreaderApplication.getInstance().getHandler().postDelayed(new MenuDismissTask(this), 200L);
   }

   // Closes the window right away, after the fade-out started in dismiss().
   void superDismiss() {
      super.dismiss();
   }

   public void initView() {
      // A non-null background lets the window close on outside touches on older Android versions,
      // together with setOutsideTouchable below.
      this.setBackgroundDrawable(new BitmapDrawable());
      this.listView = new ListView(APP.getAppContext());
      this.adapter = new MenuAdapter();
      this.listView.setAdapter(this.adapter);
      this.listView.setDividerHeight(0);
      this.listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
      this.listView.setSelector(R.color.transparent);
      // The background follows the night-mode flag read once here; a later mode change does not
      // restyle an existing menu.
      this.listView.setBackgroundResource(ConfigMgr.getInstance().getGeneralConfig().mEnableNight?R.drawable.pop_list_shadow_neight:R.drawable.pop_list_shadow);
      this.listView.setVerticalScrollBarEnabled(false);
      this.setContentView(this.listView);
      this.setFocusable(true);
      this.setTouchable(true);
      this.setOutsideTouchable(true);
      this.listView.setFocusable(true);
      this.listView.setFocusableInTouchMode(true);
   }

   public ListView getListView() {
      return this.listView;
   }

   public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
      // The caller's listener is wrapped so that every item click also closes the menu.
      this.listView.setOnItemClickListener(new MenuItemClickListener(this, mOnItemClickListener));
   }

   public void setListBackgroundColor(int color) {
      if(this.listView != null) {
         // `color` is a color resource id, resolved through the application resources.
         this.listView.setBackgroundColor(APP.getAppContext().getResources().getColor(color));
      }

   }

   /**
    * Creates layout params for the list when it has none yet, as before it is laid out.
    */
   public void setListWidth(int dipWidth) {
      if(this.listView != null) {
         ViewGroup.LayoutParams lp = this.listView.getLayoutParams();
         if(lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
         }
         // The width is converted from dp to pixels; the new params apply at the next layout.
         lp.width = Util.dipToPixel(APP.getAppContext(), dipWidth);
         this.listView.setLayoutParams(lp);
      }

   }

   private class MenuAdapter extends BaseAdapter {
      private MenuAdapter() {
      }

      /**
       * A null list yields zero rows, which showMenuAt also treats as zero height.
       */
      public int getCount() {
         return ZYMenuPopWindow.this.items == null?0:ZYMenuPopWindow.this.items.size();
      }

      public Object getItem(int position) {
         return ZYMenuPopWindow.this.items != null?ZYMenuPopWindow.this.items.get(position):null;
      }

      public long getItemId(int position) {
         // The id is the item's mId, or the position when the list or that entry is null.
         return ZYMenuPopWindow.this.items != null && ZYMenuPopWindow.this.items.get(position) != null?(long)ZYMenuPopWindow.this.items.get(position).mId:(long)position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         boolean isEnable = position != ZYMenuPopWindow.this.currentIndex;
         // A new row view is inflated each time; convertView is not reused.
         View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.pop_menu_list_item, parent, false);
         TextView tv = (TextView)view.findViewById(R.id.tv_content);
         tv.setText(ZYMenuPopWindow.this.items.get(position).mName);
         if(isEnable) {
            if(ZYMenuPopWindow.this.highlightIndex == position) {
               tv.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
            } else {
               tv.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
            }
         } else {
            // The current item is drawn in a fixed grey instead of the normal colors.
            tv.setTextColor(APP.getResources().getColor(R.color.color_ffcbcbcb));
         }

         // A clickable item view swallows the click, so the current item does not fire the listener.
         view.setClickable(!isEnable);
         return view;
      }
   }
}
