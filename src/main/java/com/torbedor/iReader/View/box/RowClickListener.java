package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap anywhere on a Line_SwitchCompat row flips its switch. */
class RowClickListener implements View.OnClickListener {
    final Line_SwitchCompat line;

    RowClickListener(Line_SwitchCompat line) {
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        line.switchButton.toggle();
    }
}
