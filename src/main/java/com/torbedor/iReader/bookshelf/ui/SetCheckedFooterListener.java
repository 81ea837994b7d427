/*
 * Footer listener for a delete prompt: books are deleted only when event is 11, obj is non-null
 * and the listener was built enabled; obj must then be a Boolean, which deleteBooks receives.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * 删除确认对话框监听器
 */
class SetCheckedFooterListener implements IDefaultFooterListener {

    final BookShelfFragment fragment;
    final boolean enabled;

    SetCheckedFooterListener(BookShelfFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onEvent(int event, Object obj) {
        boolean deleteChecked = event == 11;
        if (deleteChecked && obj != null && enabled) {
            fragment.deleteBooks((Boolean) obj);
        }
    }
}
