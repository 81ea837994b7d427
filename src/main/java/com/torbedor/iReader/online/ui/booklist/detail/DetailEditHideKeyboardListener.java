/*
 * Scroll-state listener on the editor's list that hides the soft keyboard for the list view each
 * time the scroll state changes.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

class DetailEditHideKeyboardListener implements ViewLoadMore.OnScrollStateListener {
    final ActivityDetailEdit editor;

    DetailEditHideKeyboardListener(ActivityDetailEdit edit) {
        this.editor = edit;
    }

    @Override
    public void onStateChanged() {
        // 隐藏软键盘
        UiUtil.hideVirtualKeyboard(APP.getAppContext(), editor.listView);
    }
}
