/*
 * Keeps ShareDialog's tab view in step with the pager by selecting the tab at the new page index
 * whenever a page is selected; scroll callbacks do nothing.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.view.ViewPager;

class SharePageChangeListener implements ViewPager.OnPageChangeListener {
    final ShareDialog dialog;

    SharePageChangeListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int arg0) {
        dialog.tabView.setSelectedIndex(arg0);
    }
}
