/*
 * Forwards toolbar menu clicks to the helper's IToolbar; returning false reports each click to the
 * Toolbar as unhandled.
 */
package com.torbedor.iReader.toolbar;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final ToolbarHelper owner;

    MenuItemClickListener(ToolbarHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.owner.toolbarListener.onToolMenuItemClick(item);
        return false;
    }
}
