/*
 * Flips the clicked view's selected state and stores the opposite value as the cartoon network
 * alert setting, so a selected view means the alert is off.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.cartoon.CartoonHelper;

class CartoonToggleClickListener implements View.OnClickListener {
    final ActivityCartoon cartoon;

    CartoonToggleClickListener(ActivityCartoon cartoon) {
        this.cartoon = cartoon;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        CartoonHelper.setCartoonNetworkAlert(!v.isSelected());
    }
}
