/*
 * Forwards each click to the held ImageMenu's mOnMenuItemListener, which is read at click time,
 * passing along the clicked view.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

/**
 * 将ImageMenu的点击转发给菜单项监听
 */
class ImageMenuClickListener implements View.OnClickListener {
    final ImageMenu menu;

    ImageMenuClickListener(ImageMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.mOnMenuItemListener.onMenuItemClick(v);
    }
}
