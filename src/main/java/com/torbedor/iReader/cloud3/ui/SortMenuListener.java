/*
 * Turns a choice in the cloud book menu into a sort value on the shared CloudFragment. It then
 * passes the visible pager page and that value to the presenter, closes the dialog and reports the
 * pick.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.local.filelocal.CloudBookSortMenu;

/**
 * Sort menu with three options that set sortType to 0 to 2. The fourth item does nothing.
 */
class SortMenuListener implements CloudBookSortMenu.MenuListener {
    final CloudFragment fragment;
    SortMenuListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onItem1() {
        fragment.sortType = 0;
        // The field is set before this call, so the presenter and the fragment hold the same
        // value; the page index is read at click time.
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.sortType);
        // A null menuDialog is skipped, and the pick is still reported.
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem2() {
        fragment.sortType = 1;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.sortType);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem3() {
        fragment.sortType = 2;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.sortType);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem4() {}
}
