/*
 * Routes clicks on the two name menu entries to the menu's listener by view id; clicks on any
 * other view are ignored.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class NameMenuClickListener implements View.OnClickListener {
  final NameMenu menu;

  NameMenuClickListener(NameMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.localbook_menu_name_import:
        this.menu.listener.onImport();
        break;
      case R.id.localbook_menu_name_phone:
        this.menu.listener.onPhoneName();
        break;
    }
  }
}
