/*
 * Wraps the caller's item click listener for ZYMenuPopWindow: it forwards each click first and
 * then starts the menu's animated dismiss, so any item choice closes the menu.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
   final AdapterView.OnItemClickListener listener;
   final ZYMenuPopWindow menuWindow;

   MenuItemClickListener(ZYMenuPopWindow menuWindow, AdapterView.OnItemClickListener onItemClickListener) {
      this.menuWindow = menuWindow;
      this.listener = onItemClickListener;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The wrapped listener must be non-null, or the first item click throws before the menu
      // closes.
      this.listener.onItemClick(parent, view, position, id);
      this.menuWindow.dismiss();
   }
}
