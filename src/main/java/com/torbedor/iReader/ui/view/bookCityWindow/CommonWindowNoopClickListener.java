/*
 * Click listener whose onClick is empty; it keeps a CommonWindow reference that its shown code
 * never reads.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

class CommonWindowNoopClickListener implements View.OnClickListener {

    final CommonWindow window;

    CommonWindowNoopClickListener(CommonWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
    }
}
