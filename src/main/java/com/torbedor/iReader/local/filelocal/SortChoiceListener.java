/*
 * Name menu callback that switches the fragment to tab 0 from onImport or to tab 1 from
 * onPhoneName, both through one helper.
 */
package com.torbedor.iReader.local.filelocal;

import android.widget.TextView;

class SortChoiceListener implements NameMenu.NameMenuListener {

    final LocalBookFragment fragment;
    final TextView label;

    SortChoiceListener(LocalBookFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    /**
     * 关闭菜单并切换到指定的标签页
     * @param sortMode 标签页序号
     */
    private void setSortMode(int sortMode) {
        // nameMenuDialog must be non-null here, or this dereference throws.
        fragment.nameMenuDialog.dismiss();
        // tabIndex is set before refreshTab and updateBottomBar so that both read the new tab; the
        // pager switches last, without animation.
        fragment.tabIndex = sortMode;
        fragment.refreshTab();
        fragment.updateBottomBar();
        label.setText(fragment.getTitleForTab(fragment.tabIndex));
        fragment.viewPager.setCurrentItem(fragment.tabIndex, false);
    }

    @Override
    public void onImport() {
        setSortMode(0);
    }

    @Override
    public void onPhoneName() {
        setSortMode(1);
    }
}
