/*
 * Click handler with an empty body; attaching it makes a view clickable so its taps are consumed
 * without any action.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

// 点击不作处理
class EmptyClickListener implements View.OnClickListener {
    final ViewReplenishContainer container;

    EmptyClickListener(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {

    }
}
