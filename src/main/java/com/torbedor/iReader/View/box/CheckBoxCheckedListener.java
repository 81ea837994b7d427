package com.torbedor.iReader.View.box;

import android.widget.CompoundButton;

/** Hands the new state of a Line_CheckBox switch to its CheckListener. */
class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Line_CheckBox line;

    CheckBoxCheckedListener(Line_CheckBox line) {
        this.line = line;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (line.checkListener != null) {
            line.checkListener.onCheck(line, isChecked);
        }
    }
}
