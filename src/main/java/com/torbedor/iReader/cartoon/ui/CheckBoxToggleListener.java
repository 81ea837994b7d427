/*
 * Flips the checkbox view's selected state and stores the opposite as the cartoon network alert
 * setting, so checking it turns the alert off.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.cartoon.CartoonHelper;

final class CheckBoxToggleListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        CartoonHelper.setCartoonNetworkAlert(!v.isSelected());
    }

}
