/*
 * Forwards a click to the CommonWindow's close listener when one is set; with none set, the click
 * does nothing.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

class CommonWindowClickListener implements View.OnClickListener {

    final CommonWindow window;

    CommonWindowClickListener(CommonWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.closeListener != null) {
            window.closeListener.onClose();
        }
    }
}
