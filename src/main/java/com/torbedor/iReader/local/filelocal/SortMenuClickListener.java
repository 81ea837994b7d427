/*
 * Maps a click on the time, name or size entry to the matching SortListener call by view id;
 * clicks on any other view are ignored.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class SortMenuClickListener implements View.OnClickListener {
  final SortMenu menu;

  SortMenuClickListener(SortMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.localbook_menu_time:
        this.menu.listener.onSortByTime();
        break;
      case R.id.localbook_menu_name:
        this.menu.listener.onSortByName();
        break;
      case R.id.localbook_menu_size:
        this.menu.listener.onSortBySize();
        break;
    }
  }
}
