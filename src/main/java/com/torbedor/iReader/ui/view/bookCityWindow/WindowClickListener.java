/*
 * Click listener for the popup's backdrop; its onClick is empty, so a tap there does nothing and
 * the popup stays open.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;

class WindowClickListener implements View.OnClickListener {

    final BookShelfRecommendWindow window;

    WindowClickListener(BookShelfRecommendWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {

    }
}
