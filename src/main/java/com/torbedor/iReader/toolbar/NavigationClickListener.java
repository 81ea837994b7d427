/*
 * Forwards navigation-button clicks on the toolbar to the helper's IToolbar listener.
 */
package com.torbedor.iReader.toolbar;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final ToolbarHelper owner;

    NavigationClickListener(ToolbarHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.toolbarListener.onNavigationClick(v);
    }
}
