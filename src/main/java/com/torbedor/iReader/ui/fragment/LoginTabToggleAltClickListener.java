/*
 * Flips the login content pager between its first two pages on each click.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class LoginTabToggleAltClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginTabToggleAltClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Page 0 moves to page 1; any other current page, such as 1 or 2, moves back to page 0,
        // with a smooth scroll.
        int targetItem = 1;
        if (fragment.contentPager.getCurrentItem() != 0) {
            targetItem = 0;
        }

        fragment.contentPager.setCurrentItem(targetItem, true);
    }
}
