/*
 * Forwards each click to the layout's bottomBarListener. The field is read at click time, so later
 * changes to it take effect, and with none set a click does nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

// Midware listener which performs onClick by a delegate.
class BottomBarClickListener implements View.OnClickListener {

  final BottomRelativeLayout layout;

  BottomBarClickListener(BottomRelativeLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onClick(View v) {
    if (layout.bottomBarListener != null) {
      layout.bottomBarListener.onMenuClick(v);
    }
  }
}
