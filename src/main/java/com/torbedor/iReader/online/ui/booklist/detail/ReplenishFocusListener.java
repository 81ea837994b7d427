/*
 * Focus handler that runs the container's account check and submit step, with both flags true,
 * each time the view gains focus.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class ReplenishFocusListener implements View.OnFocusChangeListener {
    final ViewReplenishContainer container;

    ReplenishFocusListener(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            container.checkAccountThenSubmit(true, true);
        }
    }
}
