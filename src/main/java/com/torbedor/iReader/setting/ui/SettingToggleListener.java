/*
 * Handles an auto-buy toggle. The button's tag holds the int type, which is saved through
 * AssetSaveManager, set in ReadAutoOrderManager, and then applied.
 */
package com.torbedor.iReader.setting.ui;

import android.widget.CompoundButton;

import com.torbedor.iReader.read.ui.ReadAutoOrderManager;

import app.fee.AssetSaveManager;

class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AutoBuyAdapter outer;

    SettingToggleListener(AutoBuyAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must be an Integer. A missing tag fails when unboxed, and a tag of another type
        // fails on the cast.
        int type = (Integer) buttonView.getTag();
        AssetSaveManager.updateBookAutoOrder(type, isChecked);
        ReadAutoOrderManager.getInstance().setAutoOrder(type, isChecked);
        AssetSaveManager.getInstance().applyAutoOrder();
    }
}
