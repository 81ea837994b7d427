/*
 * Maps the four sort-menu items to filterType values 0 to 3. Each handler stores the value, has
 * the presenter reload the current pager tab with it, closes the menu dialog if open and reports
 * the selection.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.local.filelocal.CloudBookSortMenu;

class FilterMenuListener implements CloudBookSortMenu.MenuListener {
    final CloudFragment fragment;
    FilterMenuListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onItem1() {
        // Stored on the fragment before switchTab reads it back; for example, the third item sets
        // 2 and reloads tab viewPager.getCurrentItem() with filter 2.
        fragment.filterType = 0;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.filterType);
        // menuDialog is null once DialogDismissListener has run, hence the check.
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem2() {
        fragment.filterType = 1;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.filterType);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem3() {
        fragment.filterType = 2;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.filterType);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
    @Override
    public void onItem4() {
        fragment.filterType = 3;
        fragment.mPresenter.switchTab(fragment.viewPager.getCurrentItem(), fragment.filterType);
        if (fragment.menuDialog != null) fragment.menuDialog.dismiss();
        fragment.reportSelectItemEvent();
    }
}
