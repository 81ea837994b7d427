/*
 * Routes a click on one of the four sort-menu item views to the matching MenuListener method,
 * chosen by view id; other ids are ignored. The menu's listener is read at click time, so a
 * listener set after the view was built is still used.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class MenuClickListener implements View.OnClickListener {
    final CloudBookSortMenu menu;

    MenuClickListener(CloudBookSortMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cloud_book_menu_1:
                this.menu.listener.onItem1();
                break;
            case R.id.cloud_book_menu_2:
                this.menu.listener.onItem2();
                break;
            case R.id.cloud_book_menu_3:
                this.menu.listener.onItem3();
                break;
            case R.id.cloud_book_menu_4:
                this.menu.listener.onItem4();
                break;
            default:
                break;
        }
    }
}
