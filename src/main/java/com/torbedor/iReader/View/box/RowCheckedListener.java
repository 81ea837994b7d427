package com.torbedor.iReader.View.box;

import android.widget.CompoundButton;

/** Hands the new state of a Line_SwitchCompat switch to its CheckListener. */
class RowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Line_SwitchCompat line;

    RowCheckedListener(Line_SwitchCompat line) {
        this.line = line;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (line.switchStateListener != null) {
            line.switchStateListener.onCheck(line, isChecked);
        }
    }
}
