/*
 * Switches the login content pager back and forth between its first two pages when clicked.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class LoginTabToggleClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginTabToggleClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // From page 0 the target is 1; from every other page it is 0, and the change is animated.
        int targetItem = 1;
        if (fragment.contentPager.getCurrentItem() != 0) {
            targetItem = 0;
        }

        fragment.contentPager.setCurrentItem(targetItem, true);
    }
}
