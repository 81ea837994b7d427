package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap anywhere on a Line_CheckBox row flips its switch. */
class CheckBoxRowClickListener implements View.OnClickListener {
    final Line_CheckBox line;

    CheckBoxRowClickListener(Line_CheckBox line) {
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        line.switchButton.toggle();
    }
}
