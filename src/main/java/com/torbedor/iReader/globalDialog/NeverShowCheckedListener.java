/*
 * Stores the phone time dialog's checkbox state under PREF_NEVER_SHOW, which showOnMainTab reads
 * before showing, and records a "prompt_no" click on every toggle, checked or unchecked.
 */
package com.torbedor.iReader.globalDialog;

import android.widget.CompoundButton;

import com.torbedor.iReader.DB.SPHelperTemp;

final class NeverShowCheckedListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SPHelperTemp.getInstance().setBoolean(PhoneTimeTip.PREF_NEVER_SHOW, isChecked);
        PhoneTimeTip.sendClickEvent("prompt_no");
    }
}
