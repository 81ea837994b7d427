/*
 * Forwards each click to the held TextMenu's mOnMenuItemListener, which is read at click time,
 * passing along the clicked view.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

/**
 * 将TextMenu的点击转发给菜单项监听
 */
class TextMenuClickListener implements View.OnClickListener {
    final TextMenu menu;

    TextMenuClickListener(TextMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.mOnMenuItemListener.onMenuItemClick(v);
    }
}
