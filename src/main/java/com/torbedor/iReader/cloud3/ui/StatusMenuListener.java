/*
 * Turns a choice in the shelf status menu into a status value on the shared CloudFragment. It then
 * passes the visible pager page and that value to the same presenter switchTab method the sort
 * menu uses, closes the dialog and reports the pick.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.local.filelocal.CloudBookSortMenu;

/**
 * Shelf status menu with three options that set shelfStatus to 0 to 2. The fourth item does
 * nothing.
 */
class StatusMenuListener implements CloudBookSortMenu.MenuListener {
    final CloudFragment fragment;
    StatusMenuListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onItem1() {
        fragment.shelfStatus = 0;
        // switchTab receives shelfStatus as its second argument here, not the fragment's sortType.
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.shelfStatus);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem2() {
        fragment.shelfStatus = 1;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.shelfStatus);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem3() {
        fragment.shelfStatus = 2;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.shelfStatus);
        // As in the other items, a null menuDialog is skipped and the pick is still reported.
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem4() {}
}
